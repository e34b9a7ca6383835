package com.ixtavio.mobad.model.data;

/**
 * Stand-in for the ad SDK's internal ad material: its type code, package name, text and subtitle.
 */
public class MaterialData {
    public int code;
    public String packageName = "";
    public String text = "";
    public String subtitle = "";

    public int e() {
        return code;
    }

    public String k() {
        return packageName;
    }

    public String h() {
        return text;
    }

    public String m() {
        return subtitle;
    }
}
