/*
 * Part of a plain stand-in for the video-feed SDK with ads (com.bytedance.sdk.dp), which is not
 * rebuilt here: just what the draw page calls, with a placeholder video feed.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public interface IDPDrawListener {
  void onDPRequestStart(Map<String, Object> extraInfo);

  void onDPRequestSuccess(List<Map<String, Object>> dataList);

  void onDPRequestFail(int code, String msg, Map<String, Object> extraInfo);

  void onDPRefreshFinish();

  void onDPClickAvatar(Map<String, Object> data);

  void onDPClickLike(boolean isLike, Map<String, Object> data);

  void onDPClickComment(Map<String, Object> data);

  void onDPVideoPlay(Map<String, Object> data);

  void onDPVideoPause(Map<String, Object> data);

  void onDPVideoContinue(Map<String, Object> data);

  void onDPVideoCompletion(Map<String, Object> data);

  void onDPPageChange(int position);

  void onDPVideoOver(Map<String, Object> data);

  void onDPClickAuthorName(Map<String, Object> data);

  void onDPPageStateChanged(DPPageState pageState);

  void onDPClickShare(Map<String, Object> data);

  void onDPClose();
}
