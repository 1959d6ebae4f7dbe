/*
 * Posts a task to the main looper after a delay, from any thread.
 */
package com.seldevex.jbds.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public final class TaskScheduler {

  private static final TaskScheduler instance = new TaskScheduler();

  private TaskScheduler() {}

  public static TaskScheduler getInstance() {
    return instance;
  }

  public void postDelayed(Runnable task, long delayMillis) {
    // Each call makes a new Handler. The delay runs on the uptime clock, which Robolectric's
    // idleFor advances.
    new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
  }
}
