/*
 * Part of a plain stand-in for the video-feed SDK with ads (com.bytedance.sdk.dp), which is not
 * rebuilt here: just what the draw page calls, with a placeholder video feed.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.Map;

/**
 * The draw widget: a placeholder for the playing video. Its first resume loads the feed and plays
 * video 1; each tap moves to the next video.
 */
public class DrawFragment extends Fragment implements IDPWidget {

  private IDPDrawListener listener;
  private TextView video;
  private int position = -1;

  public DrawFragment() {}

  DrawFragment(DPWidgetDrawParams params) {
    listener = params.listener;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
    video = new TextView(getContext());
    video.setGravity(Gravity.CENTER);
    video.setTextSize(32);
    video.setTextColor(Color.WHITE);
    video.setBackgroundColor(Color.parseColor("#37474F"));
    video.setOnClickListener(v -> play(position + 1));
    if (position >= 0) show();
    return video;
  }

  @Override public void onResume() {
    super.onResume();
    if (listener == null) return;
    listener.onDPPageStateChanged(DPPageState.ON_RESUME);
    if (position < 0) {
      listener.onDPRequestStart(null);
      listener.onDPRequestSuccess(Collections.singletonList(data(0)));
      play(0);
    }
  }

  private void play(int next) {
    position = next;
    show();
    if (listener == null) return;
    if (next > 0) listener.onDPPageChange(next);
    listener.onDPVideoPlay(data(next));
  }

  private void show() {
    video.setText("视频 " + (position + 1));
  }

  private static Map<String, Object> data(int position) {
    return Collections.singletonMap("index", position);
  }

  @Override public Fragment getFragment() {
    return this;
  }

  @Override public void destroy() {
    listener = null;
  }
}
