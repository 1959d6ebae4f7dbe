/*
 * Runs the app without a device. The launch intent is built from system properties, and the main
 * looper is stepped 100 ms at a time with scripted taps on the video. Afterwards it prints the
 * page's texts, tabs, marquee lines and any open dialog, and draws the decor view to a PNG. The
 * EventBridge listener is replaced with one that prints each event.
 */
package com.seldevex.jbds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.king.view.circleprogressview.CircleProgressView;
import com.seldevex.jbds.manager.EventBridge;
import com.seldevex.jbds.pangrowth.media.view.video.draw.DrawVideoBottomTabActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app here, where Robolectric is Android's host (see README):
 * mvn -q test -Dtest=RunApp [-Dmoney=12.5 -DticketNum=3 -DisNewPlayer=false -DcsjlTimes=1]
 * [-Dseconds=10] [-Dtaps=2]. Launches MainActivity as the launcher does, opens the page it starts,
 * runs the main looper for the given seconds (tapping the video every 6 s, taps times), prints each
 * event that reaches the other side and the page's texts, and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

  @Test public void run() throws Exception {
    // With the choreographer paused, frames advance only with the clock, so idleFor returns even
    // though the marquee never stops.
    ShadowChoreographer.setPaused(true);
    EventBridge.getInstance().listener = (event, data) ->
        System.out.println("event to the other side: " + event + (data == null ? "" : " " + data));
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    if (System.getProperty("money") != null) launch.putExtra("money", System.getProperty("money"));
    for (String name : new String[]{"ticketNum", "csjlTimes"}) {
      // Integer.getInteger parses the property; a value that isn't an int becomes a null extra.
      if (System.getProperty(name) != null) launch.putExtra(name, Integer.getInteger(name));
    }
    if (System.getProperty("isNewPlayer") != null) {
      // Boolean.getBoolean is true only when the property equals true, ignoring case; any other
      // value gives false.
      launch.putExtra("isNewPlayer", Boolean.getBoolean("isNewPlayer"));
    }
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // The page comes from the intent MainActivity recorded, so it carries the launch extras.
    DrawVideoBottomTabActivity page = Robolectric.buildActivity(DrawVideoBottomTabActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();

    int taps = Integer.getInteger("taps", 0);
    // There is one step per 100 ms, so the default 10 seconds gives 100 steps.
    for (int tenth = 1; tenth <= 10 * Integer.getInteger("seconds", 10); tenth++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // The tap check passes only on every 60th step, once every 6 s, and only there does taps
      // count down. With seconds 20 and taps 2, the taps land at 6 s and 12 s but not at 18 s.
      if (tenth % 60 == 0 && taps-- > 0) {
        ArrayList<View> video = new ArrayList<>();
        // The trailing space matches the video's 视频 N text but not the 视频 tab.
        page.getWindow().getDecorView().findViewsWithText(video, "视频 ", View.FIND_VIEWS_WITH_TEXT);
        System.out.println("tap on " + ((TextView) video.get(0)).getText());
        video.get(0).performClick();
      }
    }

    System.out.println("money: " + text(page, R.id.money_text) + "  tickets: "
        + text(page, R.id.ticket_text) + "  " + text(page, R.id.progress_text) + "  countdown: "
        + text(page, R.id.index_time) + "  ring: "
        + ((CircleProgressView) page.findViewById(R.id.progress_view)).getProgress());
    TabLayout tabs = page.findViewById(R.id.tab_layout);
    for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab: " + tabs.getTabAt(i).getText());
    // The marquee is flToast's first child; the loop condition allows it to be absent.
    ViewGroup marquee = (ViewGroup) ((ViewGroup) page.findViewById(R.id.flToast)).getChildAt(0);
    for (int i = 0; marquee != null && i < marquee.getChildCount(); i++) {
      System.out.println("marquee: " + ((TextView) marquee.getChildAt(i).findViewById(R.id.tv_toast)).getText());
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only a dialog that is still showing is printed, so one already closed by a button is
    // skipped.
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    View screen = page.getWindow().getDecorView();
    // The qualifiers fix the screen at 360×640 dp, which is 720×1280 px at xhdpi. NATIVE graphics
    // mode makes draw produce real pixels.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The path is relative to the working directory, which is the project root under mvn.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: target/screen.png");
  }

  private static CharSequence text(DrawVideoBottomTabActivity page, int id) {
    return ((TextView) page.findViewById(id)).getText();
  }
}
