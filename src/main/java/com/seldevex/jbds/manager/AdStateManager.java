package com.seldevex.jbds.manager;

import com.seldevex.jbds.config.AdLoadState;
import com.seldevex.jbds.pangrowth.media.view.video.draw.DrawVideoBottomTabActivity;

/**
 * Holds the draw page's state, and the page itself while it lives, for calls from the other side.
 */
public final class AdStateManager {

  private static final AdStateManager instance = new AdStateManager();

  public AdLoadState adLoadState;

  /**
   * Null once the page is destroyed; check before each use.
   */
  public DrawVideoBottomTabActivity activity;

  private AdStateManager() {}

  public static AdStateManager getInstance() {
    return instance;
  }
}
