/*
 * Shows a video feed under a three-tab bar, with a reward overlay on top: money and ticket labels,
 * a ring progress view, a repeating 30-second countdown and a strip of scrolling withdrawal
 * messages. Setup runs once, through init. It runs in onCreate when DPSdk reports success, or
 * later when a TaskEvent with shouldInit reaches rewardListener. Video plays fill the ring, and a
 * full ring sends NATIVE_RECEIVE_HB and resets it. Choosing another tab, or calling onHbtxClick or
 * onYbtxClick, closes the screen and sends NATIVE_TAB_CHANGE through EventBridge. The countdown
 * lives in countDownTimer and countdownSeconds, which the public pause, restart and resume methods
 * share.
 */
package com.seldevex.jbds.pangrowth.media.view.video.draw;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.view.circleprogressview.CircleProgressView;
import com.seldevex.jbds.MainActivity;
import com.seldevex.jbds.R;
import com.seldevex.jbds.common.event.bus.core.AppEventListener;
import com.seldevex.jbds.common.event.bus.core.BaseEvent;
import com.seldevex.jbds.common.event.bus.core.EventDispatcher;
import com.seldevex.jbds.common.event.bus.core.events.TaskEvent;
import com.seldevex.jbds.config.AdLoadState;
import com.seldevex.jbds.config.RewardConfig;
import com.seldevex.jbds.manager.AdStateManager;
import com.seldevex.jbds.manager.EventBridge;
import com.seldevex.jbds.manager.RewardManager;
import com.seldevex.jbds.pangrowth.media.MediaFragment;
import com.seldevex.jbds.pangrowth.media.widget.DrawWidgetManager;
import com.seldevex.jbds.util.TaskScheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 通过 {@link TabLayout}+{@link ViewPager} 实现底部 Tab 切换，选中非首个 Tab 时关闭页面并通知切换
 */
public class DrawVideoBottomTabActivity extends AppCompatActivity {

  private static final String logTag = DrawVideoBottomTabActivity.class.getSimpleName();
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private IDPWidget drawWidget;

  private ConstraintLayout rootLayout;
  private TextView moneyText;
  private TextView ticketText;
  private CircleProgressView progressView;
  private TextView progressText;

  private String money;

  private int ticketNum;

  private FrameLayout container;

  private CountDownTimer countDownTimer;

  /**
   * Always this, set in onCreate; the anonymous listeners and the RewardDialogs calls use it to
   * reach the activity.
   */
  private DrawVideoBottomTabActivity activity;

  private MarqueeView danmuView;

  /**
   * Read from the isNewPlayer extra, which defaults to true; when true, a notice dialog opens 3
   * seconds after creation.
   */
  private boolean newPlayer = true;  //是否是新用户

  /**
   * True while a red packet dialog is open, so showRedPacketDialog does not open a second one;
   * either of the dialog's buttons clears it.
   */
  private boolean receiving;
  /**
   * Target value of the ring, from 0 to 100. Each video play raises it by 35, capped at 100, so
   * plays give 35, 70, then 100, and the third play fills the ring; it drops back to 0 when the
   * ring fills.
   */
  public int hbProgress = 0;

  /**
   * Read from the csjlTimes extra and used only for the step label: csjlTimes % 3 + 1 out of 3.
   */
  private int csjlTimes = 0;

  /**
   * Whole seconds left on the current countdown, written on each tick. startCountDownIfIdle
   * resumes from this value, so a paused countdown continues instead of starting over.
   */
  private long countdownSeconds = 30;

  private final int initialCountdown = 30;
  private final int tickInterval = 1;
  /**
   * For example, moving the ring 35 points takes 35 × 150 = 5250 ms.
   */
  private final double progressMultiplier = 150;  // 进度条动画时长（ms/档位）

  private boolean initialized = false;

  /**
   * Calls init when a TaskEvent with shouldInit set is dispatched; this is the setup path when
   * DPSdk is not yet ready in onCreate. Registered in onCreate and unregistered in onDestroy.
   */
  private AppEventListener rewardListener = new AppEventListener() {
    @Override public void onEvent(BaseEvent event) {
      if (event instanceof TaskEvent) {
        if (((TaskEvent) event).shouldInit) {
          init();
        }
      }
    }
  };

  /**
   * The widget must be built before setupTabs, which takes its fragment for the first page. The
   * initialized flag makes any later call a no-op, whether it comes from onCreate or from the
   * event. After that, init starts the countdown, hooks the ring's change listener and fills the
   * message strip with 50 lines.
   */
  private void init() {
    if (initialized) return;
    loadDrawWidget();
    setupTabs();
    initialized = true;
    // Marks the ad state as showing; onDestroy sets it back to success.
    AdStateManager.getInstance().adLoadState = AdLoadState.showing;
    // 初始化并启动倒计时
    countDownTimer = createCountDown(initialCountdown, tickInterval);
    countDownTimer.start();
    if (progressView != null) {
      progressView.setOnChangeListener(new CircleProgressView.OnChangeListener() {
        @Override public void onProgressChanged(float progress, float max) {
          onProgressChange(progress, max);
        }
      });
    }
    setupDanmu(50);
  }
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    // Lets code that holds AdStateManager reach this screen; onDestroy clears it.
    AdStateManager.getInstance().activity = this;
    setContentView(R.layout.layout_draw_with_tab);
    rootLayout = findViewById(R.id.container_stage1);
    tabLayout = findViewById(R.id.tab_layout);
    viewPager = findViewById(R.id.vp);
    moneyText = findViewById(R.id.money_text);
    ticketText = findViewById(R.id.ticket_text);
    progressView = findViewById(R.id.progress_view);
    progressText = findViewById(R.id.progress_text);
    container = findViewById(R.id.flContainer);
    Intent intent = getIntent();
    // When an extra is missing, the counts fall back to 0 and isNewPlayer falls back to true.
    if(intent!=null){
      money = intent.getStringExtra("money");
      ticketNum = intent.getIntExtra("ticketNum",0);
      newPlayer = intent.getBooleanExtra("isNewPlayer",true);
      csjlTimes = intent.getIntExtra("csjlTimes",0);
    }
    moneyText.setText(money+"元");
    ticketText.setText(""+ticketNum);
    // Shows which of three steps the count is on: csjlTimes 4 gives 4 % 3 + 1 = 2, so the label
    // reads "2/3".
    progressText.setText((csjlTimes % 3 + 1) + "/3");
    if(newPlayer){
      // Posted through TaskScheduler to run 3000 ms after creation.
      TaskScheduler.getInstance().postDelayed(() -> showDelayedRedPacket(), 3000L);
    }
    // 注册事件监听，收到初始化事件后加载内容
    EventDispatcher.getInstance().register(rewardListener);
    // If the SDK is already initialized, setup runs now; otherwise it waits for the TaskEvent that
    // rewardListener handles.
    if (DPSdk.isInitSuccess()) {
      init();
    }

  }

  private void showDelayedRedPacket(){
    showNoticeDialog();
  }

  private static void logDebug(String msg) {
    Log.d(logTag, String.valueOf(msg));
  }

  /**
   * Builds the draw-feed parameters and has DrawWidgetManager create the widget. Among the
   * callbacks, only onDPVideoPlay changes state; the others just log or are empty.
   */
  private void loadDrawWidget() {
    DPWidgetDrawParams dpWidgetDrawParams = DPWidgetDrawParams.obtain()
            .liveAdCodeId("947474066")
            .liveNativeAdCodeId("947474068")
            .adOffset(60)
            // 隐藏关闭组件
            .hideClose(true, null)
            // 隐藏频道名称
            .hideChannelName(true)
            // 隐藏关注
            .hideFollow(true)
            .drawChannelType(2)
            .drawContentType(3)
            .listener(new IDPDrawListener() {
              @Override public void onDPRequestStart(@Nullable Map<String, Object> extraInfo) {
                logDebug("onDPRequestStart");
              }

              @Override
              public void onDPRequestSuccess(List<Map<String, Object>> dataList) {
                logDebug("onDPRequestSuccess");
              }

              @Override
              public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> extraInfo) {
                logDebug("onDPRequestFail");
              }

              @Override public void onDPRefreshFinish() {
                logDebug("onDPRefreshFinish");
              }

              @Override public void onDPClickAvatar(Map<String, Object> data) {
                logDebug("onDPClickAvatar");
              }

              @Override public void onDPClickLike(boolean isLike, Map<String, Object> data) {
                logDebug("onDPClickLike");
              }

              @Override public void onDPClickComment(Map<String, Object> data) {
                logDebug("onDPClickComment");
              }

              // Raises the ring target by 35, capped at 100, and animates from the ring's current
              // value. For example, with the ring at 30 and the target moving from 35 to 70, the
              // animation covers 40 points in 40 × 150 = 6000 ms. Math.max keeps the duration at 0
              // when the target is not ahead of the ring.
              @Override public void onDPVideoPlay(Map<String, Object> data) {
                int currentProgress = progressView.getProgress();
                hbProgress = Math.min(100, hbProgress + 35);
                int duration = (int) (Math.max(0, hbProgress - currentProgress) * progressMultiplier);
                progressView.showAnimation(currentProgress, hbProgress, duration);
              }

              @Override public void onDPVideoPause(Map<String, Object> data) {
                logDebug("onDPVideoPause");
              }

              @Override public void onDPVideoContinue(Map<String, Object> data) {
                logDebug("onDPVideoContinue");
              }

              @Override public void onDPVideoCompletion(Map<String, Object> data) {
              }

              @Override public void onDPPageChange(int position) {
                logDebug("onDPPageChange: "+position);
              }

              @Override public void onDPVideoOver(Map<String, Object> data) {
              }

              @Override public void onDPClickAuthorName(Map<String, Object> data) {
                logDebug("onDPClickAuthorName");
              }

              @Override public void onDPPageStateChanged(DPPageState pageState) {
                logDebug("onDPPageStateChanged pageState = " + pageState.toString());
              }

              @Override public void onDPClickShare(Map<String, Object> data) {
                logDebug("onDPClickShare " + data.toString());
              }

              @Override public void onDPClose() {
                logDebug("onDPClose");
              }
            });
    drawWidget = DrawWidgetManager.getInstance().createDrawWidget(dpWidgetDrawParams);
  }


  /**
   * Sets up three pages: the feed's fragment, then two MediaFragment pages titled task and
   * withdraw. Only the first page keeps this activity open.
   */
  private void setupTabs() {

    Fragment[] fragments = new Fragment[]{drawWidget.getFragment(), new MediaFragment(),
            new MediaFragment()};
    String[] titles = new String[]{"视频", "任务", "提现"};
    FragmentStatePagerAdapter adapter =
            new FragmentStatePagerAdapter(getSupportFragmentManager()) {
              @Override public int getCount() {
                return fragments.length;
              }

              @Override public Fragment getItem(int position) {
                return fragments[position];
              }

              @Override public CharSequence getPageTitle(int position) {
                return titles[position];
              }

              // Returning null means the adapter saves no page state, so nothing is restored into
              // the pager after the activity is recreated.
              @Override public Parcelable saveState() {
                return null;
              }

              @Override public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
              }
            };
    viewPager.setAdapter(adapter);
    // A limit of 3 covers every page, so none of the three fragments is destroyed while swiping.
    viewPager.setOffscreenPageLimit(3);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Any tab except the feed clears MainActivity.showingDrawPage, stops the countdown and
        // closes the screen with no transition. It then sends NATIVE_TAB_CHANGE with the chosen
        // position; choosing the withdraw tab, for example, sends 2.
        if(pos != 0) {
          MainActivity.showingDrawPage = false;
          cancelCountDown();
          activity.finish();
          overridePendingTransition(0,0);
          Map<String,Object> data = new HashMap<>();
          data.put("position",pos);
          EventBridge.getInstance().sendEvent("NATIVE_TAB_CHANGE",data);
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  /**
   * Releases the feed widget, stops the timer so its ticks no longer reach this screen, and
   * unregisters the listener. It then hands the ad state back to success with no activity
   * attached.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (drawWidget != null) drawWidget.destroy();
    cancelCountDown();
    EventDispatcher.getInstance().unregister(rewardListener);
    AdStateManager.getInstance().adLoadState = AdLoadState.success;
    AdStateManager.getInstance().activity = null;
  }

  @Override public void onBackPressed() {
    // 重写为空即可屏蔽返回键
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("android:support:fragments", null); // 清除 fragments 状态
  }

  /**
   * Closes the screen with no transition and sends NATIVE_TAB_CHANGE with position 2, the same
   * event that choosing the third tab sends.
   */
  public void onHbtxClick(View view) {
    activity.finish();
    overridePendingTransition(0, 0);
    Map<String, Object> data = new HashMap<>();
    data.put("position", 2);
    EventBridge.getInstance().sendEvent("NATIVE_TAB_CHANGE", data);
  }

  /**
   * onLybClick and onXsjlClick both open the same red packet dialog, subject to the receiving
   * guard.
   */
  public void onLybClick(View view) {
    showRedPacketDialog();
  }

  public void onXsjlClick(View view) {
    showRedPacketDialog();
  }

  /**
   * Does the same as onHbtxClick.
   */
  public void onYbtxClick(View view) {
    activity.finish();
    overridePendingTransition(0, 0);
    Map<String, Object> data = new HashMap<>();
    data.put("position", 2);
    EventBridge.getInstance().sendEvent("NATIVE_TAB_CHANGE", data);
  }

  /**
   * Reads a JSON array of names from the danmuNames.json asset and builds num messages, each with
   * a random name and a random amount. It hands them to a new MarqueeView placed in flToast. An
   * IOException is only printed, and then no strip is added.
   */
  private void setupDanmu(int num) {
    try {
      // 读取资产文件内容并转换为字符串
      AssetManager assetManager =  activity.getAssets();
      StringBuffer buffer = new StringBuffer();
      BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("danmuNames.json")));
      String line;
      try {
        while ((line = reader.readLine()) != null) {
          buffer.append(line);
        }
      } finally {
        // Closing in finally releases the asset stream even when a read fails.
        reader.close();
      }
      String json = buffer.toString();

      // 解析 JSON
      Gson gson = new GsonBuilder().create();
      List<String> names = new ArrayList<>(Arrays.asList(gson.fromJson(json, String[].class)));
      List<String> amounts = Arrays.asList("0.3","0.5","1","5","10","50","200");

      // 创建 MarqueeView 并添加消息
      danmuView = new MarqueeView(activity);
      ArrayList<String> danmus = new ArrayList<>();

      // 随机生成消息并添加到列表中
      Random random = new Random();
      for (int i = 0; i < num; i++) {
        // Removing the picked name keeps that entry from being drawn again within this loop.
        String name = names.get(random.nextInt(names.size() - 1));
        names.remove(name);
        String amount = amounts.get(random.nextInt(amounts.size() - 1));
        String text = "恭喜 "+name+" 成功提现 "+amount+"元";
        danmus.add(text);
      }

      // 将消息添加到 MarqueeView 中
      danmuView.addMessages(danmus);

      // 将 MarqueeView 添加到界面
      FrameLayout container = findViewById(R.id.flToast);
      // The strip is attached only when the layout contains flToast.
      if (container != null) {
        container.addView(danmuView);
      }

    } catch (IOException e) {
      // 异常处理
      e.printStackTrace();
    }
  }

  /**
   * Refreshes the money and ticket labels from outside, using the same formats as onCreate.
   */
  public void updateRewardInfo(String money, int ticketNum){
    this.money = money;
    this.ticketNum = ticketNum;
    moneyText.setText(money+"元");
    ticketText.setText(""+ticketNum);
  }

  /**
   * Cancels the timer and drops it but keeps countdownSeconds, so startCountDownIfIdle can resume
   * from where it stopped.
   */
  public void pauseCountDown(){
    cancelCountDown();
  }



  /**
   * Resets to the full 30 seconds and replaces any running timer. onFinish also calls this, which
   * makes the countdown repeat.
   */
  public void restartCountDown(){
    countdownSeconds = initialCountdown;
    if(countDownTimer != null){
      countDownTimer.cancel();
    }
    // A new timer each time: a timer's length is fixed when it is made, and a resumed one is short.
    countDownTimer = createCountDown(initialCountdown,tickInterval);
    countDownTimer.start();
  }

  /**
   * Builds a timer only when none exists, starting from the seconds left. For example, a countdown
   * paused at 12 resumes as a 12-second run. While a timer is running, this does nothing.
   */
  public void startCountDownIfIdle() {
    if (countDownTimer == null) {
      countDownTimer = createCountDown(countdownSeconds, tickInterval);
      countDownTimer.start();
    }
  }


  /**
   * Hours appear only when they are non-zero: 75 gives "01:15", and 3725 gives 1 hour, 2 minutes
   * and 5 seconds, so "01:02:05".
   */
  public String formatTime(Long timeInSeconds) {
    // 判断输入是否合法，避免负数或 null 值
    if (timeInSeconds == null || timeInSeconds < 0) {
      return "00:00";
    }

    long hours = timeInSeconds / 3600;               // 计算小时
    long minutes = (timeInSeconds % 3600) / 60;      // 计算分钟
    long seconds = timeInSeconds % 60;               // 计算秒

    // 构造 [hh:]mm:ss 格式的时间字符串
    String result = "";
    if (hours > 0) {
      result += (hours < 10 ? "0" + hours : hours) + ":";
    }
    result += (minutes < 10 ? "0" + minutes : minutes) + ":"; // 添加分钟部分
    result += (seconds < 10 ? "0" + seconds : seconds);       // 添加秒部分

    return result;
  }



  /**
   * Writes to progressText, the same label that shows the n/3 step in onCreate.
   */
  public void setTimerText(String text){
    if (progressText != null) {
      progressText.setText(text);
    }
  }

  /**
   * Nulling the field after cancelling lets startCountDownIfIdle see the timer as idle.
   */
  public void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Takes seconds and converts them to milliseconds for CountDownTimer. Each tick stores the whole
   * seconds left and shows them in index_time; for example, 29,400 ms left is stored as 29. On
   * finish, it asks for the red packet dialog and starts a new full run.
   */
  public CountDownTimer createCountDown(long durationSeconds, long intervalSeconds) {
    // 获取要显示倒计时的 TextView
    TextView countdownTextView = findViewById(R.id.index_time);

    // 创建并返回 CountDownTimer
    return new CountDownTimer(durationSeconds * 1000, intervalSeconds * 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        countdownSeconds = millisUntilFinished / 1000;
        countdownTextView.setText(formatTime(countdownSeconds));
      }

      @Override
      public void onFinish() {
        showRedPacketDialog();
        restartCountDown();
      }
    };
  }



  /**
   * Opens RewardDialogs' new-player dialog with the amount 8.8; its click listener sends
   * NATIVE_RECEIVE_NEWHB through EventBridge.
   */
  public void showNoticeDialog(){
    RewardDialogs.showNewPlayerDialog(activity, tabLayout, null, "8.8",
      null, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EventBridge.getInstance().sendEvent("NATIVE_RECEIVE_NEWHB", null);
        }
      });
  }

  /**
   * Calls RewardManager.claimReward, then plays the coin animation over rootLayout and container,
   * showing one and two as "+one" and "+two".
   */
  public void showCoinReward(int one, int two){
    RewardManager.getInstance().claimReward();
    RewardDialogs.showCoinAnimation(activity, rootLayout, container,
      "+"+one, "+"+two);
  }

  /**
   * Works like showCoinReward, but calls prepareReward and plays the cash animation.
   */
  public void showCashReward(int one, int two){
    RewardManager.getInstance().prepareReward();
    RewardDialogs.showCashAnimation(activity, rootLayout, container,
      "+"+one, "+"+two);
  }

  /**
   * Fires only when the ring's progress has reached its max of 100, that is, at the last step of
   * the fill animation. The ring and its target are reset to 0 so the next videos start a new
   * cycle.
   */
  private void onProgressChange(float progress, float max){
    if(progress >= max && progressView.getProgress() >= 100){
      // 环形进度触发点
      hbProgress = 0;
      progressView.setProgress(0);
      Map<String,Object> data = new HashMap<>();
      data.put("hbType",3);
      EventBridge.getInstance().sendEvent("NATIVE_RECEIVE_HB",data);
      // 按配置的概率触发
      Random random = new Random();
      // nextInt(101) gives 0 to 100 inclusive; with a rewardChance of 30, for example, the reward
      // is claimed on 31 of the 101 values.
      int rand = random.nextInt(101);
      if(rand <= RewardConfig.rewardChance) {
        RewardManager.getInstance().claimReward();
      }

    }
  }

  // 弹出领取红包弹窗
  public void showRedPacketDialog() {
    // A dialog is already open, so this call is ignored, including its reward draw.
    if(receiving){
      return;
    }
    Random random = new Random();
    int rand = random.nextInt(101);
    // Uses the same draw as onProgressChange; a claim happens before the dialog opens, whatever
    // button is pressed later.
    if(rand <= RewardConfig.rewardChance){
      RewardManager.getInstance().claimReward();
    }
    // Set before the dialog opens; either button clears it.
    receiving = true;
    RewardDialogs.showRedPacketDialog(activity, tabLayout, null, "" + RewardConfig.primaryAmount,
      "" + RewardConfig.secondaryAmount, "只领" + RewardConfig.redPacketAmount + "红包",
      null, new View.OnClickListener() {
        @Override public void onClick(View v) {
          EventBridge.getInstance().sendEvent("NATIVE_RECEIVE_ALL", null);
          receiving = false;
        }
      }, new View.OnClickListener() {
        // The second button alternates on each press: it sends NATIVE_RECEIVE_ALL when
        // receiveAllEnabled is true, otherwise NATIVE_RECEIVE_HB with hbType 1, and then flips the
        // flag. The flag is static in RewardConfig, so the alternation carries over across
        // dialogs.
        @Override public void onClick(View v) {
          if (RewardConfig.receiveAllEnabled) {
            EventBridge.getInstance().sendEvent("NATIVE_RECEIVE_ALL", null);
          } else {
            Map<String,Object> data = new HashMap<>();
            data.put("hbType",1);
            EventBridge.getInstance().sendEvent("NATIVE_RECEIVE_HB",data);
          }
          receiving = false;
          RewardConfig.receiveAllEnabled = !RewardConfig.receiveAllEnabled;
        }
      });
  }
}
