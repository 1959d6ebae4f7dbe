/*
 * Part of a plain stand-in for the video-feed SDK with ads (com.bytedance.sdk.dp), which is not
 * rebuilt here: just what the draw page calls, with a placeholder video feed.
 */
package com.bytedance.sdk.dp;

import android.view.View;

/** The feed's settings. The stand-in shows no ads and no channel bar, so it keeps only the listener. */
public final class DPWidgetDrawParams {

  IDPDrawListener listener;

  private DPWidgetDrawParams() {}

  public static DPWidgetDrawParams obtain() {
    return new DPWidgetDrawParams();
  }

  public DPWidgetDrawParams liveAdCodeId(String codeId) {
    return this;
  }

  public DPWidgetDrawParams liveNativeAdCodeId(String codeId) {
    return this;
  }

  public DPWidgetDrawParams adOffset(int offset) {
    return this;
  }

  public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) {
    return this;
  }

  public DPWidgetDrawParams hideChannelName(boolean hide) {
    return this;
  }

  public DPWidgetDrawParams hideFollow(boolean hide) {
    return this;
  }

  public DPWidgetDrawParams drawChannelType(int type) {
    return this;
  }

  public DPWidgetDrawParams drawContentType(int type) {
    return this;
  }

  public DPWidgetDrawParams listener(IDPDrawListener listener) {
    this.listener = listener;
    return this;
  }
}
