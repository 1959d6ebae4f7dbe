package com.seldevex.jbds.manager;

/**
 * Asks the other side, which keeps the balance, to claim or prepare a reward.
 */
public final class RewardManager {

  private static final RewardManager instance = new RewardManager();

  private RewardManager() {}

  public static RewardManager getInstance() {
    return instance;
  }

  /**
   * Both events carry no data; the name alone says what is asked.
   */
  public void claimReward() {
    EventBridge.getInstance().sendEvent("NATIVE_CLAIM_REWARD", null);
  }

  public void prepareReward() {
    EventBridge.getInstance().sendEvent("NATIVE_PREPARE_REWARD", null);
  }
}
