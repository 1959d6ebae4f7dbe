/*
 * Tests the draw page through process-wide state: events that reach EventBridge are recorded in
 * order, TaskEvents are dispatched by hand, and the main looper is stepped in 100 ms frames.
 * Static settings and the bridge listener are reset before each test. Any page still alive is
 * destroyed after each test, so it stops receiving later tests' events.
 */
package com.seldevex.jbds.pangrowth.media.view.video.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.king.view.circleprogressview.CircleProgressView;
import com.seldevex.jbds.MainActivity;
import com.seldevex.jbds.R;
import com.seldevex.jbds.common.event.bus.core.EventDispatcher;
import com.seldevex.jbds.common.event.bus.core.events.TaskEvent;
import com.seldevex.jbds.config.AdLoadState;
import com.seldevex.jbds.config.RewardConfig;
import com.seldevex.jbds.manager.AdStateManager;
import com.seldevex.jbds.manager.EventBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The draw page as MainActivity opens it, before the feed SDK is ready. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoBottomTabActivityTest {

  /**
   * Holds each bridge event as its name, or its name and data map, in the order sent.
   */
  private final List<String> events = new ArrayList<>();
  private ActivityController<DrawVideoBottomTabActivity> controller;
  private DrawVideoBottomTabActivity page;

  @Before public void setUp() {
    // Frames follow the clock, so the endless marquee lets the looper go idle.
    ShadowChoreographer.setPaused(true);
    // Every chance of a reward comes true, so the events come in a fixed order.
    RewardConfig.rewardChance = 100;
    // Reset because each use flips it; with false, the red packet's second button first sends
    // NATIVE_RECEIVE_HB.
    RewardConfig.receiveAllEnabled = false;
    EventBridge.getInstance().listener =
        (event, data) -> events.add(data == null ? event : event + " " + data);
  }

  @After public void tearDown() {
    // A page its test already destroyed is skipped; any other is destroyed so it leaves the
    // dispatcher and AdStateManager.
    if (controller != null && !page.isDestroyed()) controller.destroy();
  }

  /**
   * open(true) leaves isNewPlayer out, which the page treats as a new player; open(false) sets it
   * to false.
   */
  private void open(boolean newPlayerExtra) {
    Intent intent = new Intent().putExtra("money", "12.5").putExtra("ticketNum", 3)
        .putExtra("csjlTimes", 4);
    if (!newPlayerExtra) intent.putExtra("isNewPlayer", false);
    controller = Robolectric.buildActivity(DrawVideoBottomTabActivity.class, intent).setup();
    page = controller.get();
  }

  /** What MainActivity sends when the SDK is ready. */
  private void sdkReady() {
    EventDispatcher.getInstance().dispatch(new TaskEvent(true));
    // Lets the work that the event posts to the main looper run before the asserts.
    idle(100);
  }

  /** Runs the main looper for that long, a frame each 100 ms, as the screen would. */
  private void idle(long millis) {
    // Every call passes a multiple of 100, so the steps add up exactly: idle(2900) is 29 steps of
    // 100 ms.
    for (long step = Math.min(millis, 100); millis > 0; millis -= step) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
    }
  }

  private String text(int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  private void click(String label) {
    ArrayList<View> found = new ArrayList<>();
    // Matches views whose text contains label, ignoring case. The first match is clicked, and its
    // listener runs at once.
    page.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
  }

  private AlertDialog dialog() {
    // Returns the most recently created dialog, whether or not it is still showing.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test public void initsOnceWhenSdkIsReadyWithTabsAndShowingState() {
    open(false);
    ViewPager pager = page.findViewById(R.id.vp);
    assertNull(pager.getAdapter());

    sdkReady();
    TabLayout tabs = page.findViewById(R.id.tab_layout);
    assertEquals("视频", tabs.getTabAt(0).getText());
    assertEquals("任务", tabs.getTabAt(1).getText());
    assertEquals("提现", tabs.getTabAt(2).getText());
    // Building the page records the page and the showing state in AdStateManager for the other
    // side.
    assertEquals(AdLoadState.showing, AdStateManager.getInstance().adLoadState);
    assertSame(page, AdStateManager.getInstance().activity);
    Object adapter = pager.getAdapter();
    sdkReady();
    // A second ready event leaves the same adapter in place, so the content is built only once.
    assertSame(adapter, pager.getAdapter());
    // isNewPlayer false: no notice.
    idle(4000);
    // Four seconds is past the 3 s at which a new player's notice shows.
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test public void threeVideoPlaysFillTheRingWhichSendsHbResetsAndClaims() {
    open(false);
    sdkReady();
    CircleProgressView ring = page.findViewById(R.id.progress_view);
    idle(6000);
    // Six seconds of video 1 put the ring at 35, and six more of video 2 put it at 70, with no
    // event sent yet.
    assertEquals(35, ring.getProgress());
    click("视频 1");
    idle(6000);
    assertEquals(70, ring.getProgress());
    assertTrue(events.isEmpty());
    click("视频 2");
    idle(5000);
    // Five seconds into video 3 the ring fills. It sends NATIVE_RECEIVE_HB with hbType 3, then a
    // claim because rewardChance is 100, and starts again from 0.
    assertEquals(Arrays.asList("NATIVE_RECEIVE_HB {hbType=3}", "NATIVE_CLAIM_REWARD"), events);
    assertEquals(0, ring.getProgress());
  }

  @Test public void choosingTaskTabClosesThePageAndSendsTabChange() {
    open(false);
    sdkReady();
    // Set by hand so the assert below shows that choosing the tab clears it.
    MainActivity.showingDrawPage = true;
    String shown = text(R.id.index_time);
    ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
    assertTrue(page.isFinishing());
    assertFalse(MainActivity.showingDrawPage);
    assertEquals(Arrays.asList("NATIVE_TAB_CHANGE {position=1}"), events);
    idle(3000);
    // The countdown text no longer changes once the page is closing.
    assertEquals(shown, text(R.id.index_time));
  }

  @Test public void countdownPausesResumesAndEachRestartRunsThirtySeconds() {
    open(false);
    sdkReady();
    idle(10000);
    assertEquals("00:19", text(R.id.index_time));
    page.pauseCountDown();
    idle(5000);
    assertEquals("00:19", text(R.id.index_time));
    // Resuming continues from the held 19 s: the dialog appears exactly 19 s later, not before.
    page.startCountDownIfIdle();
    idle(18900);
    assertNull(ShadowDialog.getLatestDialog());
    idle(100);
    assertTrue(dialog().isShowing());
    // The restart runs the full 30 s, not the 19 s that the resumed timer had.
    idle(25000);
    // Twenty-five seconds into the restarted 30 s leaves 00:05.
    assertEquals("00:05", text(R.id.index_time));
  }

  @Test public void redPacketDialogButtonsSendReceiveEventsAndSecondAlternates() {
    open(false);
    sdkReady();
    click("领元宝");
    AlertDialog first = dialog();
    // The red packet dialog can't be dismissed by back or by a touch outside it.
    assertFalse(shadowOf(first).isCancelable());
    click("新手奖励");
    // While a dialog is open, the 新手奖励 button opens no second one.
    assertSame(first, dialog());
    first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // AlertDialog delivers the button's listener and its own dismiss as messages on the main
    // looper, so neither happens until the looper runs.
    idle(100);
    assertFalse(first.isShowing());

    click("新手奖励");
    assertEquals("只领0.3红包", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(100);
    page.showRedPacketDialog();
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(100);
    // Each press claims first, since rewardChance is 100. After that, the positive button sends
    // RECEIVE_ALL, and the second button sends RECEIVE_HB type 1 while receiveAllEnabled is false
    // and RECEIVE_ALL once it has flipped.
    assertEquals(Arrays.asList("NATIVE_CLAIM_REWARD", "NATIVE_RECEIVE_ALL", "NATIVE_CLAIM_REWARD",
        "NATIVE_RECEIVE_HB {hbType=1}", "NATIVE_CLAIM_REWARD", "NATIVE_RECEIVE_ALL"), events);
  }

  @Test public void newPlayerSeesTheNoticeAfterThreeSeconds() {
    open(true);
    // The new-player notice shows exactly 3 s after opening, without any ready event.
    idle(2900);
    assertNull(ShadowDialog.getLatestDialog());
    idle(100);
    Dialog notice = dialog();
    assertTrue(notice.isShowing());
    assertEquals("8.8元", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(100);
    assertEquals(Arrays.asList("NATIVE_RECEIVE_NEWHB"), events);
  }

  @Test public void withdrawButtonClosesThePageAndOpensTabTwo() {
    open(false);
    sdkReady();
    click("红包提现");
    assertTrue(page.isFinishing());
    assertEquals(Arrays.asList("NATIVE_TAB_CHANGE {position=2}"), events);
  }

  @Test public void marqueeScrollsCongratulationLinesAndCycles() {
    open(false);
    sdkReady();
    ViewGroup marquee = (ViewGroup) ((FrameLayout) page.findViewById(R.id.flToast)).getChildAt(0);
    View line = marquee.getChildAt(0);
    String first = ((TextView) line.findViewById(R.id.tv_toast)).getText().toString();
    // Each line reads 恭喜, a name without spaces, 成功提现 and an amount in 元; if the match fails, the
    // assert message shows the text.
    assertTrue(first, first.matches("恭喜 \\S+ 成功提现 [0-9.]+元"));
    float start = line.getTranslationX();
    idle(1000);
    assertTrue(line.getTranslationX() < start);
    idle(9000);
    // Ten seconds scroll the first line out, and it is removed while later lines remain.
    assertNull(line.getParent());
    assertTrue(marquee.getChildCount() > 0);

    // A lone line starts again once it has run off.
    MarqueeView lone = new MarqueeView(page);
    lone.addMessages(new ArrayList<>(Arrays.asList("恭喜 一 成功提现 1元")));
    ((FrameLayout) page.findViewById(R.id.flToast)).addView(lone);
    idle(9000);
    // Nine seconds later the one line is still its only child, so a single message keeps cycling.
    assertEquals(1, lone.getChildCount());
  }

  @Test public void otherSideCallsUpdateThePageAndShowRewards() {
    open(false);
    sdkReady();
    DrawVideoBottomTabActivity activity = AdStateManager.getInstance().activity;
    activity.updateRewardInfo("9.9", 7);
    assertEquals("9.9元", text(R.id.money_text));
    assertEquals("7", text(R.id.ticket_text));
    activity.setTimerText("00:05");
    assertEquals("00:05", text(R.id.progress_text));
    // 75 s is 1 min 15 s. 3725 s is 1 h, 2 min and 5 s, so an hour field is added, and null counts
    // as zero.
    assertEquals("01:15", activity.formatTime(75L));
    assertEquals("01:02:05", activity.formatTime(3725L));
    assertEquals("00:00", activity.formatTime(null));

    FrameLayout container = page.findViewById(R.id.flContainer);
    activity.showCoinReward(1, 2);
    activity.showCashReward(3, 4);
    // Each call floats two texts, so the container holds four children.
    assertEquals(4, container.getChildCount());
    // The coin reward claims and the cash reward prepares, in call order.
    assertEquals(Arrays.asList("NATIVE_CLAIM_REWARD", "NATIVE_PREPARE_REWARD"), events);
    idle(2000);
    // The 1500 ms animations have ended and removed their texts.
    assertEquals(0, container.getChildCount());
  }

  @Test public void backDoesNothingAndDestroyReleasesThePage() {
    open(false);
    page.onBackPressed();
    assertFalse(page.isFinishing());
    controller.destroy();
    // Destroying resets AdStateManager to success and releases the page.
    assertEquals(AdLoadState.success, AdStateManager.getInstance().adLoadState);
    assertNull(AdStateManager.getInstance().activity);
    // Unregistered: the ready event no longer builds the destroyed page.
    sdkReady();
    assertEquals(AdLoadState.success, AdStateManager.getInstance().adLoadState);
  }
}
