/*
 * Stand-in for the CircleProgressView library, which no registry serves: a plain ring holding a
 * progress of 0 to 100, written from the draw page's calls under the names the page uses.
 */
package com.king.view.circleprogressview;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

  /** Told of each animation step that changes the progress, and with a(p, p) when it ends. */
  public interface b {
    void a(float oldPos, float newPos);
  }

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int progress;
  private b listener;
  private ValueAnimator animator;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(10);
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void setOnChangeListener(b listener) {
    this.listener = listener;
  }

  /** Animates the progress from one value to another over durationMs. */
  public void f(int from, int to, int durationMs) {
    if (animator != null) {
      animator.removeAllListeners();
      animator.cancel();
    }
    animator = ValueAnimator.ofInt(from, to).setDuration(durationMs);
    animator.addUpdateListener(animation -> {
      int old = progress;
      setProgress((int) animation.getAnimatedValue());
      if (listener != null && progress != old) listener.a(old, progress);
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (listener != null) listener.a(progress, progress);
      }
    });
    animator.start();
  }

  @Override protected void onDraw(Canvas canvas) {
    float inset = paint.getStrokeWidth() / 2;
    paint.setColor(Color.parseColor("#66FFFFFF"));
    canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 360, false, paint);
    paint.setColor(Color.parseColor("#FF5252"));
    canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, progress * 3.6f, false, paint);
  }
}
