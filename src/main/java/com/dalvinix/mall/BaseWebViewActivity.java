/*
 * Gives web screens one shared WebView setup: a subclass's onCreate sets its layout and then calls
 * loadUrl. The first loadUrl finds the WebView, turns on JavaScript and DOM storage, and exposes
 * BaseJavascriptInterface to the page, with this activity as its pay and share listener. The
 * interface's callbacks then reload pages, open the system share sheet, set the title or open
 * OrderActivity. Share data saved by onParse decides whether the menu shows 分享, and the activity's
 * result and destroy events are passed on to the interface.
 */
package com.dalvinix.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvinix.mall.bean.RenderBean;
import com.dalvinix.mall.bean.WebInfoBean;
import com.dalvinix.mall.webview.BaseJavascriptInterface;

import java.util.Map;

/**
 * Base of the web screens: a subclass sets the layout common_webview and calls loadUrl. The page
 * reaches the app through BaseJavascriptInterface (as "android"); after paying, the success or the
 * fail page is opened; share data the page hands over puts 分享 into the action bar.
 */
public class BaseWebViewActivity extends BaseAppCompatActivity
        implements BaseJavascriptInterface.OnPaySuccessListener, BaseJavascriptInterface.OnParseShareDataListener {
    /**
     * Null until the first loadUrl, so refreshWebView and the pay callbacks need loadUrl to have
     * run.
     */
    protected WebView webView;
    private BaseJavascriptInterface javascriptInterface;
    /**
     * The page's latest share data; once it is non-null, onCreateOptionsMenu adds the 分享 item.
     */
    private WebInfoBean shareInfo;

    /**
     * Loads the page with the params added to its query; the first call sets the WebView up.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void loadUrl(String url, Map<String, String> params) {
        // Setup runs once, so the interface keeps the url of the first call even when later calls
        // load other pages.
        if (webView == null) {
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    onPagerFinishedOpt();
                }
            });
            javascriptInterface = new BaseJavascriptInterface(this, url);
            javascriptInterface.setOnPaySuccessListener(this);
            javascriptInterface.setOnParseShareDataListener(this);
            // Page scripts reach the interface under the name "android".
            webView.addJavascriptInterface(javascriptInterface, "android");
        }
        if (params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        webView.loadUrl(url);
    }

    public void refreshWebView() {
        webView.reload();
    }

    /**
     * Called each time a page has loaded.
     */
    public void onPagerFinishedOpt() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (javascriptInterface != null) {
            // Results are forwarded only once loadUrl has built the interface.
            javascriptInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (javascriptInterface != null) {
            // A null token removes every pending callback and message on the promotion handler, so
            // none of them runs after the activity is gone.
            javascriptInterface.getPromotionHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPaySuccess(String url) {
        // The interface picks the success page and this just shows it in the same WebView.
        webView.loadUrl(url);
    }

    @Override
    public void onPayFail(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onShare(WebInfoBean dataBean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, dataBean.getTitle());
        // The shared text is the title, description and url joined by single spaces, and the
        // chooser is titled 分享到.
        intent.putExtra(Intent.EXTRA_TEXT, dataBean.getTitle() + " " + dataBean.getDesc() + " " + dataBean.getUrl());
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    public void onParse(WebInfoBean dataBean) {
        shareInfo = dataBean;
        // Rebuilding the menu lets onCreateOptionsMenu see the new share data.
        invalidateOptionsMenu();
    }

    @Override
    public void onWeixinOrder() {
        startActivity(new Intent(this, OrderActivity.class));
    }

    @Override
    public void onPareDataType(Object dataBean) {
        // Only a RenderBean with a non-empty title changes the title; any other object is ignored.
        if (dataBean instanceof RenderBean && !TextUtils.isEmpty(((RenderBean) dataBean).getTitle())) {
            setTitle(((RenderBean) dataBean).getTitle());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareInfo != null) {
            menu.add("分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item goes to share, because 分享 is the only item this class adds.
        onShare(shareInfo);
        return true;
    }
}
