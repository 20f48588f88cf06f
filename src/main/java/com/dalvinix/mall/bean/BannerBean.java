package com.dalvinix.mall.bean;

/**
 * One image of the goods banner.
 */
public class BannerBean {
    public String image;
}
