/*
 * Builds the draw page's modal AlertDialogs and its floating reward texts. Each dialog button goes
 * through relay, which calls the page's handler and then the optional close handler, after which
 * AlertDialog dismisses the dialog itself. The animations add TextViews to the given container and
 * remove each one when its animation ends.
 */
package com.seldevex.jbds.pangrowth.media.view.video.draw;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The draw page's reward dialogs and animations. The dialogs close only through their buttons; a
 * null title or close listener is left out.
 */
public final class RewardDialogs {

  private RewardDialogs() {}

  /**
   * The positive button always reads 全部领取 and goes to onPrimary; the negative shows secondaryText
   * and goes to onSecondary.
   */
  public static void showRedPacketDialog(Activity activity, View anchor, String title,
      String primaryAmount, String secondaryAmount, String secondaryText, View.OnClickListener onClose,
      View.OnClickListener onPrimary, View.OnClickListener onSecondary) {
    new AlertDialog.Builder(activity)
        .setTitle(title != null ? title : "恭喜获得红包")
        .setMessage("红包 " + primaryAmount + "元\n元宝 " + secondaryAmount)
        .setCancelable(false)
        .setPositiveButton("全部领取", relay(onPrimary, onClose))
        .setNegativeButton(secondaryText, relay(onSecondary, onClose))
        .show();
  }

  /**
   * It has only one button, so onReceive is the one way to close it.
   */
  public static void showNewPlayerDialog(Activity activity, View anchor, String title, String amount,
      View.OnClickListener onClose, View.OnClickListener onReceive) {
    new AlertDialog.Builder(activity)
        .setTitle(title != null ? title : "新手红包")
        .setMessage(amount + "元")
        .setCancelable(false)
        .setPositiveButton("领取", relay(onReceive, onClose))
        .show();
  }

  public static void showCoinAnimation(Activity activity, View root, FrameLayout container,
      String first, String second) {
    // Amber for coins; first sits at the centre of the container and second 100 px below it.
    floatUp(activity, container, Color.parseColor("#FFC107"), first, second);
  }

  public static void showCashAnimation(Activity activity, View root, FrameLayout container,
      String first, String second) {
    floatUp(activity, container, Color.parseColor("#FF5252"), first, second);
  }

  /** Hands a dialog button's click to the page's listener, then to the close listener if given. */
  private static DialogInterface.OnClickListener relay(View.OnClickListener listener,
      View.OnClickListener onClose) {
    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, the same constants getButton takes, so both
    // handlers receive the pressed button's view; listener must not be null.
    return (dialog, which) -> {
      View button = ((AlertDialog) dialog).getButton(which);
      listener.onClick(button);
      if (onClose != null) onClose.onClick(button);
    };
  }

  /** Each text rises from the middle of the container, fades out and is removed. */
  private static void floatUp(Activity activity, FrameLayout container, int color, String... texts) {
    for (int i = 0; i < texts.length; i++) {
      TextView text = new TextView(activity);
      text.setText(texts[i]);
      text.setTextColor(color);
      text.setTextSize(28);
      // In pixels: the second text starts 100 px below the first, and after rising 300 px it ends
      // at -200.
      text.setTranslationY(i * 100);
      container.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      // After 1500 ms the text is transparent and taken out, so the container is empty again soon
      // after; the tests check this at 2000 ms.
      text.animate().translationYBy(-300).alpha(0).setDuration(1500)
          .withEndAction(() -> container.removeView(text));
    }
  }
}
