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
        try {
            int depth = p.getDepth();
            while (true) {
                int type = p.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                if (type == XmlPullParser.END_TAG && p.getDepth() == depth && p.getName().equals(end)) {
                    sdk.binders.add(this);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
