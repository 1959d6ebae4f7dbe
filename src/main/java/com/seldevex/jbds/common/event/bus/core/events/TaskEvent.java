package com.seldevex.jbds.common.event.bus.core.events;

import com.seldevex.jbds.common.event.bus.core.BaseEvent;

/**
 * Sent when the feed SDK is ready: shouldInit asks a page that is waiting for it to build its content.
 */
public class TaskEvent extends BaseEvent {

  /**
   * MainActivity sends true once the SDK is ready.
   */
  public boolean shouldInit;

  public TaskEvent(boolean shouldInit) {
    this.shouldInit = shouldInit;
  }
}
