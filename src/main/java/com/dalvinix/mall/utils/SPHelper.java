/*
 * Typed getters and setters over the private preference file "mall", all going through the generic
 * string, int and boolean accessors. String reads default to empty and boolean reads to false, so
 * an absent value looks the same as a cleared one.
 */
package com.dalvinix.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvinix.mall.MallApp;

/**
 * The app's preferences.
 */
public class SPHelper {
    private static final String NAME = "mall";

    private static SharedPreferences sp() {
        // The preferences are fetched from the application instance on each call, so this works
        // from any class without a context, but MallApp.getInstance() must return the running app.
        return MallApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getAccess_token() {
        // This is empty when no token is stored, and JumpLoginUtils.isLogin treats that as logged
        // out.
        return getStringValue("access_token", "");
    }

    public static void setAccess_token(String accessToken) {
        setStringValue("access_token", accessToken);
    }

    public static String getUid() {
        return getStringValue("uid", "");
    }

    public static void setUid(String uid) {
        setStringValue("uid", uid);
    }

    public static String getUserTag() {
        return getStringValue("user_tag", "");
    }

    public static void setUserTag(String userTag) {
        setStringValue("user_tag", userTag);
    }

    public static void setSite_id(String siteId) {
        setStringValue("site_id", siteId);
    }

    public static boolean isCloseGift() {
        return getBooleanValue("close_gift", false);
    }

    public static boolean isCloseTips() {
        return getBooleanValue("close_tips", false);
    }

    public static void setIsCloseTips(boolean closeTips) {
        setBooleanValue("close_tips", closeTips);
    }

    public static String getStringValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void setIntValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
