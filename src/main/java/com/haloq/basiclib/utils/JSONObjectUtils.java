/*
 * Puts a key/value pair into a JSONObject, printing the stack trace of any JSONException instead
 * of throwing it.
 */
package com.haloq.basiclib.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectUtils {

    private JSONObjectUtils() {
    }

    public static void putJsonObject(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
