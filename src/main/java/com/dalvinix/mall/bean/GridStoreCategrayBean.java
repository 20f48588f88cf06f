package com.dalvinix.mall.bean;

import java.util.List;

/**
 * Answer of the category goods list: the category's name, its sub-categories, one page of its
 * products and the total number of products.
 */
public class GridStoreCategrayBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The data of the answer; present on every answer, also a refused one.
     */
    public static class Data {
        public String cate_name;
        private List<GridStoreCategrayBaseBean> cate;
        private List<GridStoreProductBaseBean> list;
        private int _count;

        public List<GridStoreCategrayBaseBean> getCate() {
            return cate;
        }

        public void setCate(List<GridStoreCategrayBaseBean> cate) {
            this.cate = cate;
        }

        public List<GridStoreProductBaseBean> getList() {
            return list;
        }

        public int get_count() {
            return _count;
        }
    }
}
