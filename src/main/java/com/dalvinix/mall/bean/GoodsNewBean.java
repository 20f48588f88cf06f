package com.dalvinix.mall.bean;

/**
 * The server's answer to a goods' detail.
 */
public class GoodsNewBean extends BaseBean {
    public GoodsNewDataBean data;
}
