package com.heytap.msp.mobad.api.ad;

/**
 * Stand-in for the ad SDK's InterstitialAd type, which the app only names.
 */
public class InterstitialAd {
}
