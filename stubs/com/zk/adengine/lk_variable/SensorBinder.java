package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the ad engine's SensorBinder (not part of this code; the real one binds a sensor's readings to variables). It
 * reads its element to the end and registers itself with its engine context.
 */
public class SensorBinder {

    private final EngineContext sdk;

    public SensorBinder(EngineContext sdk) {
        this.sdk = sdk;
    }

    /** Reads up to the closing tag named end at this element's depth; false if the document ends first. */
    public boolean parseUntilEnd(XmlPullParser p, String end) {
        return sdk.readBinder(this, p, end);
    }
}
