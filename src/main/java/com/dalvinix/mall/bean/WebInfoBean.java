package com.dalvinix.mall.bean;

/**
 * What a page gives to share: its title, a line of text and the address.
 */
public class WebInfoBean {
    private String title;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
