/*
 * Base for SDK modules. Each has a name, a Version parsed from the constructor string, and empty
 * init and start hooks that subclasses override. It also keeps an optional list of named entries
 * that take the module's own version.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class SdkModule {

    public static class ModuleEntry {

        public final String name;
        public final Version version;

        public ModuleEntry(String name, String version) {
            this.name = name;
            this.version = new Version(version);
        }

    }

    public abstract String getName();

    public List<ModuleEntry> entries;

    /**
     * entries stays null until the first addEntry; index must be below getEntryCount().
     */
    public ModuleEntry getEntry(int index) {
        return entries.get(index);
    }

    public void addEntry(String name) {
        // Each entry copies the module's raw version string, so every entry reports the module's
        // version.
        ModuleEntry e = new ModuleEntry(name, this.version.getRaw());
        if (entries == null) {
            entries = new ArrayList<>(2);
        }
        entries.add(e);
    }

    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
    }

    public Version version;

    public SdkModule(String version) {
        this.version = new Version(version);
    }

    public Version getVersion() {
        return version;
    }

    public void start(Context context) {

    }

    public void init(Context context) {

    }

}
