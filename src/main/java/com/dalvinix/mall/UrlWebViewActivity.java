package com.dalvinix.mall;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A web page by its address ("url"), titled by "title"; with "isFirstLoad" and no title, the
 * first page that loads gives the title.
 */
public class UrlWebViewActivity extends BaseWebViewActivity {
    private boolean isFirstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        String title = getIntent().getStringExtra("title");
        isFirstLoad = getIntent().getBooleanExtra("isFirstLoad", false) && TextUtils.isEmpty(title);
        setTitle(title);
        loadUrl(getIntent().getStringExtra("url"), null);
    }

    @Override
    public void onPagerFinishedOpt() {
        if (isFirstLoad) {
            isFirstLoad = false;
            setTitle(webView.getTitle());
        }
    }
}
