package com.heytap.msp.mobad.api.ad;

/**
 * Stand-in for the ad SDK's SplashAd type, which the app only names.
 */
public class SplashAd {
}
