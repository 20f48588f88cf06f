package com.dalvinix.mall.bean;

/**
 * A page's request to open an app screen: the target's name and its parameters.
 */
public class JumpToBean {
    private String target;
    private Params params;

    public String getTarget() {
        return target;
    }

    public Params getParams() {
        return params;
    }

    /** The goods and promotion a rush target is about. */
    public static class Params {
        private String goods_id;
        private String promotion_id;
        private String promotion_goods_id;

        public String getGoods_id() {
            return goods_id;
        }

        public String getPromotion_id() {
            return promotion_id;
        }

        public String getPromotion_goods_id() {
            return promotion_goods_id;
        }
    }
}
