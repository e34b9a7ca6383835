/*
 * Builds an Android View from widget text and an EngineContext, then shows, hides or destroys it.
 */
package com.zk.adengine.lk_sdk.interfaces;

import android.view.View;

import com.zk.adengine.lk_sdk.EngineContext;

public interface ViewWrapper {
    View createView(String widgetText, EngineContext engine);

    void showView();

    void hideView();

    void destroyView();
}
