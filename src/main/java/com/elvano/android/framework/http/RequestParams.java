package com.elvano.android.framework.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a multipart/form-data request: strings and files, in the order added.
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps insertion order; adding a name again replaces its value but keeps its
     * first position.
     */
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    /**
     * The live map, not a copy.
     */
    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }
}
