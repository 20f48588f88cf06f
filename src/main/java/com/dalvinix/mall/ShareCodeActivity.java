package com.dalvinix.mall;

import android.os.Bundle;

/**
 * The user's share QR code page, at "shopUrl".
 */
public class ShareCodeActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        setTitle("我的二维码");
        loadUrl(getIntent().getStringExtra("shopUrl"), null);
    }
}
