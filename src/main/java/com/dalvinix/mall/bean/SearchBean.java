package com.dalvinix.mall.bean;

import java.util.List;

/**
 * The search answer: the goods found for the keyword, at most the asked limit.
 */
public class SearchBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SearchGoodsBean> goods;

        public List<SearchGoodsBean> getGoods() {
            return goods;
        }
    }
}
