package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad engine's widget view that loads its script in the background (not part of
 * this code); here it is a plain WrapperView.
 */
public class AsyncWrapperView extends WrapperView {

    public AsyncWrapperView(Context context, int sdkType, String path, HashMap<ZkViewSDK.KEY, Object> keys,
                            Map localValueResolver, ZkViewSDK.ViewListener listener) {
        super(context, sdkType, path, keys, localValueResolver, listener);
    }
}
