package com.ixtavio.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad sources of a position, from its config: each item names a source (host), its kind (type),
 * how often it may be used (weight) and a value that depends on the kind (timeout). {@link #next}
 * hands them out in config order, then null.
 */
public class WeightedList {

    public static class ListItem {
        public String host;
        public int type;
        public int weight;
        public int timeout = -1;
    }

    public final List<ListItem> allItems = new ArrayList<>();
    /**
     * Index of the next item to hand out; parseConfig resets it, and removeTypes keeps it on the
     * same next item.
     */
    private int cursor = 0;

    public synchronized void parseConfig(String config) {
        allItems.clear();
        cursor = 0;
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // Entries and fields are split by the decoded separators; an entry whose first field is
        // empty is skipped.
        for (String entry : config.split(StringDecoder.decode(""))) {
            String[] fields = entry.split(StringDecoder.decode(""));
            if (TextUtils.isEmpty(fields[0])) {
                continue;
            }
            // A non-numeric type, weight or timeout drops only that entry; missing fields default
            // to 0, 0 and -1.
            try {
                ListItem item = new ListItem();
                item.host = fields[0];
                item.type = fields.length > 1 ? Integer.parseInt(fields[1]) : 0;
                item.weight = fields.length > 2 ? Integer.parseInt(fields[2]) : 0;
                item.timeout = fields.length > 3 ? Integer.parseInt(fields[3]) : -1;
                allItems.add(item);
            } catch (NumberFormatException e) {
            }
        }
    }

    public synchronized ListItem next() {
        return cursor < allItems.size() ? allItems.get(cursor++) : null;
    }

    public synchronized void removeTypes(int... types) {
        for (int type : types) {
            // Walking backwards keeps the indexes of unvisited items valid while removing.
            for (int i = allItems.size() - 1; i >= 0; i--) {
                if (allItems.get(i).type == type) {
                    allItems.remove(i);
                    // A removal before the cursor shifts later items left; for example, cursor 3
                    // with index 1 removed becomes 2, so the same item comes next.
                    if (i < cursor) {
                        cursor--;
                    }
                }
            }
        }
    }
}
