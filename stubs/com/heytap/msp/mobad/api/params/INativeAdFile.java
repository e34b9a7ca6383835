package com.heytap.msp.mobad.api.params;

/**
 * Stand-in for the ad SDK's ad file (an image of an ad).
 */
public interface INativeAdFile {
    String getUrl();
}
