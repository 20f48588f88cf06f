package com.dalvinix.mall.utils;

/**
 * Text helpers for what the user typed.
 */
public class ContentUtil {

    /**
     * The text without any whitespace, e.g. "138 0000 0000" -> "13800000000".
     */
    public static String deleteSpace(String text) {
        return text.replaceAll("\\s", "");
    }
}
