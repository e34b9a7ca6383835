package com.game.privacy;

/**
 * Answer of the privacy consent: true once the user agreed.
 */
public interface PrivacyCallback {
    /**
     * agreed is false whenever the user has not accepted the consent.
     */
    void onPrivacyResult(boolean agreed);
}
