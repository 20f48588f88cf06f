package com.dalvinix.mall.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last home categories JSON, so that an offline start can still show the tabs.
 */
public class DiscoverCateCache {
    private final SharedPreferences preferences;

    public DiscoverCateCache(Context context) {
        preferences = context.getSharedPreferences("discover_cate", Context.MODE_PRIVATE);
    }

    public void saveDiscoverCateJson(String json) {
        preferences.edit().putString("json", json).apply();
    }

    /**
     * The saved JSON, or null when nothing has been saved yet.
     */
    public String getDiscoverCateJson() {
        return preferences.getString("json", null);
    }
}
