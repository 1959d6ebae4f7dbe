/*
 * Common supertype for the events sent through EventDispatcher, such as TaskEvent.
 */
package com.seldevex.jbds.common.event.bus.core;

public class BaseEvent {
}
