package com.dalvinix.mall;

import android.app.Application;

/**
 * The application. API_URL_BASE is a setting: the system property "mall.api.base", else the
 * product's own host.
 */
public class MallApp extends Application {
    public static final String API_URL_BASE = System.getProperty("mall.api.base", "https://api.shop.example");

    private static MallApp instance;

    public static MallApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
