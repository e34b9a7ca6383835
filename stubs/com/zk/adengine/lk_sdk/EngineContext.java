package com.zk.adengine.lk_sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad engine's script context (not part of this code): it only keeps the
 * variable binders that were read for it.
 */
public class EngineContext {

    public final List<Object> binders = new ArrayList<>();
}
