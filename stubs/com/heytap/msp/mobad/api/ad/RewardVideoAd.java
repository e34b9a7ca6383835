package com.heytap.msp.mobad.api.ad;

/**
 * Stand-in for the ad SDK's RewardVideoAd type, which the app only names.
 */
public class RewardVideoAd {
}
