/*
 * Part of a plain stand-in for the video-feed SDK with ads (com.bytedance.sdk.dp), which is not
 * rebuilt here: just what the draw page calls, with a placeholder video feed.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
  Fragment getFragment();

  void destroy();
}
