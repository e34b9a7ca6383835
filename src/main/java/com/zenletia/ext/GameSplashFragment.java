/*
 * A splash fragment that shows the game_splash layout and sets a 3000 ms delay once the base
 * onCreate has run. AppExtImpl's splash listener adds it to splash activities.
 */
package com.zenletia.ext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cuberun.ruishi.nearme.gamecenter.R;

public class GameSplashFragment extends com.zenletia.lib.splashsdk.SplashFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDelay(3000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.game_splash, container, false);
    }

}
