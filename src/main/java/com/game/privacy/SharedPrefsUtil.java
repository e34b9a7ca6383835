package com.game.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The privacy area's preferences. Values are written at once (commit), since a refusal may end
 * the process right after.
 */
public class SharedPrefsUtil {

    private static final String NAME = "privacy";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Long, a Boolean or a String (null removes the key).
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Any other value, null included, is cast to String.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes on the calling thread and returns only once the file is stored.
        editor.commit();
    }

    /**
     * Reads the key as the type of def (Long, Boolean or String); def when it is absent.
     */
    public static Object getValue(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        // The type of def picks the getter; a stored value of another type makes the getter throw
        // ClassCastException.
        if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        }
        return sp.getString(key, (String) def);
    }
}
