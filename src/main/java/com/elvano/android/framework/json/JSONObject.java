package com.elvano.android.framework.json;

import java.util.HashMap;

/**
 * A map whose toString() is its JSON text.
 */
public class JSONObject extends HashMap<String, Object> {

    @Override
    public String toString() {
        // Built afresh on every call, so it shows the map's current entries.
        return new org.json.JSONObject(this).toString();
    }
}
