/*
 * Fills a new instance of a class from JSON text by reflection, matching keys to fields and
 * converting by each field's type.
 */
package com.elvano.android.framework;

import com.elvano.android.framework.json.annotation.JSONField;

import org.json.JSONObject;

import java.lang.reflect.Field;

public final class JsonUtils {

    /**
     * Makes the class from a JSON object: each field, inherited ones too, takes the value of the
     * key its JSONField names, or else of its own name.
     */
    public static <T> T parseObject(String text, Class<T> clz) {
        try {
            JSONObject json = new JSONObject(text);
            // Needs an accessible no-argument constructor.
            T object = clz.newInstance();
            // Stops before Object, so inherited private fields such as BaseResponse.code are
            // filled too.
            for (Class<?> c = clz; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    JSONField jsonField = field.getAnnotation(JSONField.class);
                    String key = jsonField != null ? jsonField.name() : field.getName();
                    // A missing or null key leaves the field's initial value, e.g. code stays -1.
                    if (!json.has(key) || json.isNull(key)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    field.setAccessible(true);
                    // int, long, boolean and double are read as those types; any other field type
                    // is given the value as a string.
                    field.set(object, t == int.class ? json.getInt(key) : t == long.class ? json.getLong(key)
                            : t == boolean.class ? json.getBoolean(key) : t == double.class ? json.getDouble(key)
                            : (Object) json.getString(key));
                }
            }
            return object;
        } catch (Exception e) {
            // Bad JSON, a missing constructor or a type mismatch all end here, with the class name
            // and the text.
            throw new IllegalArgumentException("Can't parse " + clz.getSimpleName() + " from " + text, e);
        }
    }
}
