// Stands in for the Xiaomi push service's online config: values by int key, defaults otherwise.
package com.xiaomi.push.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ServiceConfig {
    private static ServiceConfig instance;
    public final Map<Integer, Object> values = new HashMap<>();

    public static synchronized ServiceConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceConfig();
        }
        return instance;
    }

    public boolean getBoolean(int key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(int key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
