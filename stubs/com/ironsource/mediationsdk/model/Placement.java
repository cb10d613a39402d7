// Stand-in for the IronSource SDK's placement: its name and the reward it grants.
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * The name is kept only for toString, as this stub has no getPlacementName getter like the
     * SDK's Placement.
     */
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ": " + rewardAmount + " " + rewardName;
    }
}
