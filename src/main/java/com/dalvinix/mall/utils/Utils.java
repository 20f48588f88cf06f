package com.dalvinix.mall.utils;

import java.util.Locale;

/**
 * Small text helpers.
 */
public class Utils {

    /** A price with two decimals, e.g. 7.9f gives "7.90". */
    public static String getPrice(float price) {
        return String.format(Locale.US, "%.2f", price);
    }
}
