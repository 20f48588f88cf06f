package com.dalvinix.mall.bean;

/**
 * One product of the category grid: name, image, price and rebate.
 */
public class GridStoreProductBaseBean {
    private String name;
    private String image;
    private String price;
    private String rebate;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getRebate() {
        return rebate;
    }
}
