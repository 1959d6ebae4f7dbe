/*
 * Slides messages from right to left across its width, one view per message, each moving over 8
 * seconds. Messages wait in pendingQueue and move to shownQueue while on screen; addMessages skips
 * any text already in either queue. The first line starts after a layout pass, once the width is
 * known. Each line starts the next one after moving twice its own width. A finished line returns
 * its text to the back of pendingQueue, so the list cycles. The first finished line sets stopped,
 * after which addMessages no longer starts lines itself.
 */
package com.seldevex.jbds.pangrowth.media.view.video.draw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeView extends FrameLayout {

  /**
   * Width of this view in pixels; 0 means it has not been measured yet, which makes addMessages
   * wait for a layout pass. Every onMeasure updates it, and lines use it both as their starting
   * offset and as part of their travel distance.
   */
  private int containerWidth = 0;

  private LinkedList<String> pendingQueue = new LinkedList<>();
  private LinkedList<String> shownQueue = new LinkedList<>();

  private AtomicBoolean stopped = new AtomicBoolean(false);
  MarqueeView(Context context) {
    super(context);
  }

  /**
   * Adds messages to queue for showing in {@link MarqueeView}
   */
  public void addMessages(ArrayList<String> danmus) {
    for (String message:danmus){
     if(!pendingQueue.contains(message) && !shownQueue.contains(message)){
       pendingQueue.add(message);
     }
    }
    if (containerWidth == 0) {
      // Get container width
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            containerWidth = getMeasuredWidth();
            // The listener removes itself, and only the first listener starts a line.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if(!stopped.get() && shownQueue.isEmpty()){
              String message = pendingQueue.poll();
              if (message!=null){
                shownQueue.add(message);
                addMessageView(message);
              }
            }
          }
        });
      }
    } else {
      // The width is already known, so the next pending line starts right away, even if a line is
      // already running.
      if(!stopped.get()){
        String message = pendingQueue.poll();
        if (message!=null){
          shownQueue.add(message);
          addMessageView(message);
        }
      }
    }
  }

  private void addMessageView(String message) {
    MarqueeItemView itemView = new MarqueeItemView(getContext());
    itemView.setText(message);
    // Sized to the item's wrap size measured in setText. The left margin equals the container
    // width, so the line starts just past the right edge.
    ViewGroup.MarginLayoutParams lp = new ConstraintLayout.LayoutParams(itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
    lp.leftMargin = containerWidth;
    animateMessage(itemView);
    addView(itemView, lp);
  }

  private void animateMessage(final MarqueeItemView itemView) {
    // A one-element array lets the inner update listener set the flag, so each line starts at most
    // one follower.
    final boolean[] nextStarted = {false};
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 横向移动距离 = 容器宽度 + 文本宽度。
      itemView.animate().translationXBy(-(containerWidth + itemView.getMeasuredWidth())).setDuration(8 * 1000).setInterpolator(new LinearInterpolator()).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (float) animation.getAnimatedValue();
          // The animated fraction runs from 0 to 1, so this tests whether the line has moved at
          // least twice its own width. With a 1000 px container and a 200 px item, the follower
          // starts at 400/1200 ≈ 0.33, when the item's right edge is at 800 px, leaving a 200 px
          // gap.
          if ((containerWidth + itemView.getMeasuredWidth()) * value >= itemView.getMeasuredWidth() * 2) {
            // 当前条目已移动足够距离
            if (!nextStarted[0]) {
              nextStarted[0] = true;
              // 展示下一条广播
              String message = pendingQueue.poll();
              if (message!=null){
                shownQueue.add(message);
                addMessageView(message);
              }
            }
          }
        }
      }).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          if (!stopped.get()) {
            stopped.set(true);
          }
          // The text goes to the back of pendingQueue so it appears again after the others.
          if(itemView.text != null){
            shownQueue.remove(itemView.text);
            pendingQueue.add(itemView.text);
          }
          // With no line left running to start a follower, the next line starts here.
          if (shownQueue.isEmpty()) {
            String message = pendingQueue.poll();
            if (message!=null){
              shownQueue.add(message);
              addMessageView(message);
            }
          }
          // The finished view is removed only after the next line, if any, has been started.
          MarqueeView.this.removeView(itemView);
        }
      }).start();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Keeps containerWidth current, so lines added later use the latest width.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Get container width
    containerWidth = getMeasuredWidth();
  }
}
