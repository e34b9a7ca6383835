/*
 * Receives notice from a SplashFragment that it has finished showing.
 */
package com.zenletia.lib.splashsdk;

public interface SplashHost {
    void onFragmentFinished(SplashFragment fragment);
}
