/*
 * Launches MainActivity with extras and builds the page it starts from the recorded intent. It
 * then checks that content appears only after DPSdk's delayed ready callback has dispatched a
 * TaskEvent.
 */
package com.seldevex.jbds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seldevex.jbds.pangrowth.media.view.video.draw.DrawVideoBottomTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test public void launchOpensDrawPageWithExtrasWhichGetsContentWhenSdkIsReady() {
    // Frames follow the clock, so the endless marquee lets the looper go idle.
    ShadowChoreographer.setPaused(true);
    // These extras reach the page only because MainActivity copies its launch intent's extras into
    // the intent it starts.
    Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("money", "12.5").putExtra("ticketNum", 3)
        .putExtra("isNewPlayer", false).putExtra("csjlTimes", 4);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    assertTrue(MainActivity.showingDrawPage);
    // Robolectric records a started activity instead of running it, so the page is built by hand
    // from this intent.
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(DrawVideoBottomTabActivity.class.getName(), opened.getComponent().getClassName());

    DrawVideoBottomTabActivity page =
        Robolectric.buildActivity(DrawVideoBottomTabActivity.class, opened).setup().get();
    assertEquals("12.5元", ((TextView) page.findViewById(R.id.money_text)).getText().toString());
    assertEquals("3", ((TextView) page.findViewById(R.id.ticket_text)).getText().toString());
    assertEquals("2/3", ((TextView) page.findViewById(R.id.progress_text)).getText().toString());
    ViewPager pager = page.findViewById(R.id.vp);
    // There is no adapter yet, because DPSdk.start's callback is still waiting on the main looper.
    assertNull(pager.getAdapter());

    // One second passes DPSdk's 500 ms delay. Its callback dispatches TaskEvent(true) to the page,
    // which was set up before the looper ran.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(3, pager.getAdapter().getCount());
  }
}
