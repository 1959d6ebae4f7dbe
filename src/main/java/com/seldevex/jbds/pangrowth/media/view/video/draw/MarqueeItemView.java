/*
 * One line of the scrolling message strip: it inflates dj_marquee_item_layout into itself, keeps
 * its text, and re-measures itself whenever the text changes, so MarqueeView can size it and move
 * it.
 */
package com.seldevex.jbds.pangrowth.media.view.video.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldevex.jbds.R;

class MarqueeItemView extends ConstraintLayout {

    private final TextView textView;
    /**
     * MarqueeView reads this when the line's animation ends, to put the message back in the
     * pending queue.
     */
    public String text;

    MarqueeItemView(Context context) {
        super(context);
        // Inflate common view;
        View view = LayoutInflater.from(context).inflate(R.layout.dj_marquee_item_layout, this, true);
        textView = view.findViewById(R.id.tv_toast);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置显示的文本并重新测量尺寸
     */
    public void setText(String str) {
        if (str == null) return;
        this.text = str;
        if (textView != null) {
            textView.setText(str);
        }
        // measure(0, 0) passes UNSPECIFIED for both sizes, so the view takes its natural wrap
        // size, which MarqueeView reads right after setText.
        measure(0, 0);
    }
}
