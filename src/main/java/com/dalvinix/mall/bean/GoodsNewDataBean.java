package com.dalvinix.mall.bean;

import java.util.List;

/**
 * A goods' detail as the server gives it: images, name, special price, labels and the blocks
 * shown below the name.
 */
public class GoodsNewDataBean {
    public List<BannerBean> banners;
    /** Any value adds a time-limit row above the name. */
    public Object goods_timelimit;
    public String name;
    public List<GoodsBlockBean> block;
    public Particular particular;
    public List<LabelDetail> label_details;
    public boolean is_collect;

    /** The special price and when it runs ("yyyy-MM-dd HH:mm:ss"). */
    public static class Particular {
        public String price;
        public String started_at;
        public String expired_at;
    }

    /** A label chip shown before the name, in its colour ("#RRGGBB"). */
    public static class LabelDetail {
        public String label;
        public String color;
    }
}
