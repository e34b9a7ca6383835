package com.zenletia.sdk.base;

import com.zenletia.internal.sdk.base.GameEventApi;
import com.zenletia.sdk.base.http.ResultListener;

public abstract class DialogManager {

    public static DialogManager instance;

    /**
     * Lazily creates the GameEventApi implementation under a class lock, checking for null again
     * inside it.
     */
    public static DialogManager getInstance(){
        if (instance == null){
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new GameEventApi();
                }
            }
        }return instance;
    }

    public abstract void showDialog(String title , String msg , String tips , ResultListener listener);

}
