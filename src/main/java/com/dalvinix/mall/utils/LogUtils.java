/*
 * Thin wrappers over android.util.Log; a null msg is logged as the text "null".
 */
package com.dalvinix.mall.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
