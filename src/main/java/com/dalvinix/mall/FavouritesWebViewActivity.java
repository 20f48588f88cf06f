package com.dalvinix.mall;

import android.os.Bundle;

import com.dalvinix.mall.constant.ApiDefine;

import java.util.Collections;

/**
 * The user's orders page; "source" tells the page where it was opened from.
 */
public class FavouritesWebViewActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        setTitle("我的订单");
        loadUrl(ApiDefine.WEB_URL_BASE + "/order/list",
                Collections.singletonMap("source", getIntent().getStringExtra("source")));
    }
}
