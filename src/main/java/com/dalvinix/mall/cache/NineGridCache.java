package com.dalvinix.mall.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last nine-grid JSON that the server sent, in its own preferences file.
 */
public class NineGridCache {
    public static final String NAME = "nine_grid";
    public static final String KEY_JSON = "json";

    private final SharedPreferences preferences;

    public NineGridCache(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveNineGrid(String json) {
        preferences.edit().putString(KEY_JSON, json).apply();
    }
}
