/*
 * Opens the rush-order confirmation page under ApiDefine.WEB_URL_BASE in the shared web view,
 * titled from the "title" extra, through loadUrl.
 */
package com.dalvinix.mall;

import android.os.Bundle;

import com.dalvinix.mall.constant.ApiDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * Web page for confirming a rush order. The goods, promotion and source go into its query.
 */
public class PromotionOrderWebViewActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        init();
    }

    /**
     * 初始化页面
     */
    private void init() {
        // The intent must carry extras. A missing key gives a null from getString, and that null
        // goes into the map as is.
        String url = ApiDefine.WEB_URL_BASE + "/order/confirm_rush";
        String title = getIntent().getExtras().getString("title");
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", getIntent().getExtras().getString("goods_id"));
        params.put("pro_id", getIntent().getExtras().getString("pro_id"));
        params.put("source", getIntent().getExtras().getString("source"));
        setTitle(title);
        loadUrl(url, params);
    }

    @Override
    public void onPagerFinishedOpt() {

    }
}
