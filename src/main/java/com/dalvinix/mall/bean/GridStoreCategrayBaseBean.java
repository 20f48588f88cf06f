package com.dalvinix.mall.bean;

/**
 * One sub-category of the category grid: its id and name.
 */
public class GridStoreCategrayBaseBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
