/*
 * Each makeText call hands the caller's application context to Toast.makeText; callers still call
 * show() on the returned toast themselves.
 */
package com.dalvinix.mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, made on the application context.
 */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
