package com.seldevex.jbds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.seldevex.jbds.common.event.bus.core.EventDispatcher;
import com.seldevex.jbds.common.event.bus.core.events.TaskEvent;
import com.seldevex.jbds.pangrowth.media.view.video.draw.DrawVideoBottomTabActivity;

/**
 * The launcher: starts the feed SDK and opens the draw page with this launch's extras. A page opened
 * before the SDK is ready gets its content from the TaskEvent sent when it is.
 */
public class MainActivity extends AppCompatActivity {

  /**
   * Set as soon as the draw page is started; choosing the 任务 tab there clears it.
   */
  public static boolean showingDrawPage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DPSdk.start(() -> EventDispatcher.getInstance().dispatch(new TaskEvent(true)));
    // Copies all launch extras, such as money and ticketNum, onto the page's intent.
    startActivity(new Intent(this, DrawVideoBottomTabActivity.class).putExtras(getIntent()));
    showingDrawPage = true;
  }
}
