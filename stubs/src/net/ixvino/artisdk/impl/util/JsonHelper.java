// Stand-in for the bundled ad SDK's missing JsonHelper (net.ixvino.artisdk), which plays no ad here.
package net.ixvino.artisdk.impl.util;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Turns every list stored in the object or its nested objects (e.g. the cue points) into a JSONArray, so it is
     * written as a JSON array and not as a string.
     */
    public static void prepare(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            try {
                if (value instanceof Collection) {
                    json.put(key, new JSONArray((Collection) value));
                } else if (value instanceof JSONObject) {
                    prepare((JSONObject) value);
                }
            } catch (JSONException e) {
                Logger2.error("HDK:: JsonHelper", "", e);
            }
        }
    }
}
