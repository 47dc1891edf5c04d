package com.linecorp.games.marketing.ad.core.domain;

/**
 * A reward the ad provider granted, before the server confirms it.
 */
public class AdReward {
    private String rewardPackageId;
    private int amount;

    public String getRewardPackageId() {
        return rewardPackageId;
    }

    public void setRewardPackageId(String rewardPackageId) {
        this.rewardPackageId = rewardPackageId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
