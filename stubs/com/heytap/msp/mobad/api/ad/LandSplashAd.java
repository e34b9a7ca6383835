package com.heytap.msp.mobad.api.ad;

/**
 * Stand-in for the ad SDK's LandSplashAd type, which the app only names.
 */
public class LandSplashAd {
}
