package com.dalvinix.mall.bean;

/**
 * A home answer: the categories, or one page of a category's cards.
 */
public class DiscoverBean extends BaseBean {
    private DiscoverDataBean data;

    public DiscoverDataBean getData() {
        return data;
    }
}
