/*
 * Callback that EventDispatcher invokes on each registered listener for every dispatched event.
 */
package com.seldevex.jbds.common.event.bus.core;

public interface AppEventListener {
  void onEvent(BaseEvent event);
}
