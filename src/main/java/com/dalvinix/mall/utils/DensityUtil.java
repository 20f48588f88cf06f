/*
 * Converts dp and sp values to pixels with the display's density factors.
 */
package com.dalvinix.mall.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics and unit conversions.
 */
public class DensityUtil {

    public static DisplayMetrics getDisplyaMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * getDisplyaMetrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * getDisplyaMetrics(context).scaledDensity + 0.5f);
    }
}
