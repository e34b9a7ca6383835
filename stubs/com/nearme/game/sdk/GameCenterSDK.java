package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.GameExitCallback;

/**
 * Stand-in for the game centre SDK (a host service, not rebuilt here). It keeps the secret it
 * was started with, answers every exit request with "exit", and opens nothing for the leisure
 * page.
 */
public class GameCenterSDK {

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static String appSecret;

    public static void init(String appSecret, Context context) {
        GameCenterSDK.appSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
    }
}
