package com.dalvinix.mall.bean;

/**
 * One row of the goods detail list, by type: banner, goods_timelimit, name (added by the app) or
 * the server's card, coupon, group_buy and more_share.
 */
public class GoodsBlockBean {
    public String type;
    /** The card of a "card" row. */
    public Card card;
    /** The text and address of a "coupon" row. */
    public String title;
    public String url;
}
