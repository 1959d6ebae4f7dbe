/*
 * Part of a plain stand-in for the video-feed SDK with ads (com.bytedance.sdk.dp), which is not
 * rebuilt here: just what the draw page calls, with a placeholder video feed.
 */
package com.bytedance.sdk.dp;

import android.os.Handler;
import android.os.Looper;

public final class DPSdk {

  private static boolean initSuccess;

  private DPSdk() {}

  /** Starts the SDK: it becomes ready a moment later, on the main thread, and then runs onReady. */
  public static void start(Runnable onReady) {
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      initSuccess = true;
      onReady.run();
    }, 500);
  }

  public static boolean isInitSuccess() {
    return initSuccess;
  }

  public static IDPWidgetFactory factory() {
    return DrawFragment::new;
  }
}
