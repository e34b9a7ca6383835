/*
 * Wraps a Gson JsonElement that may be null, so callers can walk and read JSON without null checks
 * or caught exceptions. parse and get return the shared empty wrapper instead of null. The opt and
 * get readers return a default or null when the element is missing, is not a primitive, or cannot
 * be converted. merge builds a new array or object from a base wrapper and extra wrappers, and
 * addAll does the key-by-key copy in which later sources win.
 */
package com.zenletia.sdk.base.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A wrapper for gson json element.
 */
public class JsonWrapper {
    /**
     * Created once by empty() and handed out by parse and get; element is public, so writing to it
     * changes every caller holding the empty result.
     */
    public static JsonWrapper EMPTY;

    public JsonElement element;

    public JsonWrapper(JsonElement element) {
        this.element = element;
    }

    /**
     * Builds EMPTY under the class lock on the first call and returns that same instance on later
     * calls.
     */
    public static JsonWrapper empty() {
        if (EMPTY == null) {
            synchronized (JsonWrapper.class) {
                if (EMPTY == null) {
                    EMPTY = new JsonWrapper(null);
                }
            }
        }
        return EMPTY;
    }

    /**
     * merge values to provided json element.
     *
     * @param json json element wrapper
     * @param jsons json elements
     * @return new json element wrapper
     */
    public static JsonWrapper merge(JsonWrapper json, JsonWrapper... jsons) {
        // A null base or a base with no element gives null rather than empty().
        if (json == null || json.getElement() == null) {
            return null;
        }
        // The base decides the result kind, and extras of the other kind are skipped; for example
        // [1] merged with [2] and {"a":1} gives [1,2].
        if (json.getElement().isJsonArray()) {
            JsonArray array = new JsonArray();
            array.addAll(json.getElement().getAsJsonArray());
            if (jsons != null && jsons.length > 0) {
                for (JsonWrapper wrapper : jsons) {
                    // Every entry in jsons must be non-null, because getElement is called on each
                    // one.
                    if (wrapper.getElement() != null && wrapper.getElement().isJsonArray()) {
                        array.addAll(wrapper.getElement().getAsJsonArray());
                    }
                }
            }
            return new JsonWrapper(array);
        } else if (json.getElement().isJsonObject()) {
            JsonObject object = new JsonObject();
            // The base goes in first, then each extra in argument order, so later keys replace
            // earlier ones; {"a":1} merged with {"a":2,"b":3} gives {"a":2,"b":3}.
            addAll(object, json.getElement().getAsJsonObject());
            if (jsons != null && jsons.length > 0) {
                for (JsonWrapper wrapper : jsons) {
                    if (wrapper.getElement() != null && wrapper.getElement().isJsonObject()) {
                        addAll(object, wrapper.getElement().getAsJsonObject());
                    }
                }
            }
            return new JsonWrapper(object);
        }
        // A primitive or JSON-null base cannot be merged and gives null.
        return null;
    }

    public static JsonWrapper parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed text makes Gson throw; the exception is swallowed, and the call falls
                // through to the empty wrapper, as it does for null or empty input.
                JsonElement element = new Gson().fromJson(json, JsonElement.class);
                return new JsonWrapper(element);
            } catch (Exception ignored) {
            }
        }
        return empty();
    }

    public JsonElement getElement() {
        return element;
    }

    public int optInt(int defaultValue) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                // A string primitive is parsed as a number, so "12" gives 12, while "abc" throws
                // and the default is returned.
                return element.getAsJsonPrimitive().getAsInt();
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public long optLong(long defaultValue) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                return element.getAsJsonPrimitive().getAsLong();
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public boolean optBoolean(boolean defaultValue) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                // A string primitive goes through Boolean.parseBoolean, so "yes" gives false, not
                // the default.
                return element.getAsJsonPrimitive().getAsBoolean();
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public String optString() {
        try {
            if (element != null && element.isJsonPrimitive()) {
                // Numbers and booleans come back as their text; arrays, objects and a missing
                // element give null.
                return element.getAsJsonPrimitive().getAsString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public JsonWrapper get(String key) {
        if (element != null && element.isJsonObject()) {
            // A missing key or a non-object element gives empty(), so chains like
            // get("a").get("b") never return null.
            JsonElement ele = element.getAsJsonObject().get(key);
            if (ele != null) {
                return new JsonWrapper(ele);
            }
        }
        return empty();
    }

    /**
     * Converts the same way as optInt, but signals failure with null instead of a caller default.
     */
    public Integer getInteger() {
        try {
            if (element != null && element.isJsonPrimitive()) {
                return element.getAsJsonPrimitive().getAsInt();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public String toString() {
        // A wrapper with no element prints as the JSON literal null.
        return element != null ? element.toString() : JsonNull.INSTANCE.toString();
    }

    /**
     * Copies the entries of source into target and overwrites keys target already has.
     */
    public static void addAll(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            target.add(entry.getKey(), entry.getValue());
        }
    }
}
