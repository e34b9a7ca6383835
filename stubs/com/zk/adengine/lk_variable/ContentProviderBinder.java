package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the ad engine's ContentProviderBinder (not part of this code; the real one binds a content provider's rows to variables). It
 * reads its element to the end and registers itself with its engine context.
 */
public class ContentProviderBinder {

    private final EngineContext sdk;

    public ContentProviderBinder(EngineContext sdk) {
        this.sdk = sdk;
    }

    /** Reads up to the closing tag named end at this element's depth; false if the document ends first. */
    public boolean parseUntilEnd(XmlPullParser p, String end) {
        return sdk.readBinder(this, p, end);
    }
}
