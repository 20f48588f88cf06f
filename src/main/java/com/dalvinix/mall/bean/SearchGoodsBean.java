package com.dalvinix.mall.bean;

/**
 * One goods of the search results: what its grid cell shows and the page it opens.
 */
public class SearchGoodsBean {
    private String name;
    private String image;
    private String price;
    private String goods_url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_url() {
        return goods_url;
    }
}
