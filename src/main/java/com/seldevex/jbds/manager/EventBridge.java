package com.seldevex.jbds.manager;

import android.util.Log;

import java.util.Map;

/**
 * Sends events to the other side (the cross-platform part that holds the 任务/提现 pages and the
 * balance), which sets its listener here.
 */
public final class EventBridge {

  public interface Listener {
    void onEvent(String event, Map<String, Object> data);
  }

  private static final EventBridge instance = new EventBridge();

  /**
   * A single listener: setting it replaces the one before.
   */
  public Listener listener;

  private EventBridge() {}

  public static EventBridge getInstance() {
    return instance;
  }

  public void sendEvent(String event, Map<String, Object> data) {
    Log.d("EventBridge", event + " " + data);
    // With no listener set, the event is only logged.
    if (listener != null) listener.onEvent(event, data);
  }
}
