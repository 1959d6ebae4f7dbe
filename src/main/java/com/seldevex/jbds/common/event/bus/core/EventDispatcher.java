/*
 * Holds a singleton list of listeners; dispatch calls each one in registration order, on the
 * caller's thread.
 */
package com.seldevex.jbds.common.event.bus.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus. A listener may unregister while it is being called.
 */
public final class EventDispatcher {

  private static final EventDispatcher instance = new EventDispatcher();

  /**
   * The copy-on-write list lets dispatch iterate a snapshot, so a register or unregister during a
   * call affects only later dispatches.
   */
  private final List<AppEventListener> listeners = new CopyOnWriteArrayList<>();

  private EventDispatcher() {}

  public static EventDispatcher getInstance() {
    return instance;
  }

  /**
   * Adding the same listener twice makes it receive each event twice, and unregister then removes
   * one copy.
   */
  public void register(AppEventListener listener) {
    listeners.add(listener);
  }

  public void unregister(AppEventListener listener) {
    listeners.remove(listener);
  }

  public void dispatch(BaseEvent event) {
    for (AppEventListener listener : listeners) {
      listener.onEvent(event);
    }
  }
}
