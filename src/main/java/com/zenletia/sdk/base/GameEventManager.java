/*
 * Defines an event-upload contract whose shared instance is created lazily as a GameEventApi the
 * first time it is requested.
 */
package com.zenletia.sdk.base;

import com.zenletia.internal.sdk.base.GameEventApi;
import com.zenletia.sdk.base.http.ResultListener;

public abstract class GameEventManager {

    public static GameEventManager instance;

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * creating another instance.
     */
    public static GameEventManager getInstance(){
        if (instance == null){
            synchronized (GameEventManager.class) {
                if (instance == null) {
                    instance = new GameEventApi();
                }
            }
        }return instance;
    }

    public abstract void uploadEvent(String eventName , String eventValue , String eventType , ResultListener listener);

}
