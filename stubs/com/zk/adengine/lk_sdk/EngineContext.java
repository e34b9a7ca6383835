package com.zk.adengine.lk_sdk;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad engine's script context (not part of this code): it reads each variable
 * binder's element and keeps the binder.
 */
public class EngineContext {

    public final List<Object> binders = new ArrayList<>();

    /**
     * Reads a binder's element up to the closing tag named end at its depth and keeps the binder;
     * false if the document ends first.
     */
    public boolean readBinder(Object binder, XmlPullParser p, String end) {
        try {
            int depth = p.getDepth();
            while (true) {
                int type = p.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                if (type == XmlPullParser.END_TAG && p.getDepth() == depth && p.getName().equals(end)) {
                    binders.add(binder);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
