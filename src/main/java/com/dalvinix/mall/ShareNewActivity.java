package com.dalvinix.mall;

/**
 * The newbie guide page: a web page by "url", titled by "title".
 */
public class ShareNewActivity extends UrlWebViewActivity {
}
