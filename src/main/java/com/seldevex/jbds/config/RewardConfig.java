package com.seldevex.jbds.config;

/**
 * Reward settings. The other side may set them.
 */
public class RewardConfig {

  /** Chance, 0 to 100, that a full ring or a red packet also claims a reward. */
  public static int rewardChance = 30;

  /**
   * Process-wide statics: a value set by the other side holds until it is set again.
   */
  public static double primaryAmount = 0.3;

  public static int secondaryAmount = 100;

  public static double redPacketAmount = 0.3;

  /** Whether the red packet dialog's second button receives all; flipped after each use. */
  public static boolean receiveAllEnabled = false;
}
