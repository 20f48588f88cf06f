package com.dalvinix.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvinix.mall.UrlWebViewActivity;

/**
 * Opens a card's URL in the web page screen, telling it the page that the tap came from.
 */
public class UrlJumpUtils {

    public static void urlJump(String pageUrl, Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, UrlWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("page_url", pageUrl);
        context.startActivity(intent);
    }
}
