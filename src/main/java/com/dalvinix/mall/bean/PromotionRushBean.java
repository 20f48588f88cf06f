/*
 * Holds a rush sale answer in three nested parts: Data groups one Promotion and one Goods, reached
 * through getData, getPromotion and getGoods.
 */
package com.dalvinix.mall.bean;

/**
 * The server's answer about a rush sale: the promotion with its times (seconds, the server's
 * clock) and the goods on sale.
 */
public class PromotionRushBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Promotion promotion;
        private Goods goods;

        public Promotion getPromotion() {
            return promotion;
        }

        public Goods getGoods() {
            return goods;
        }
    }

    /**
     * The times are longs, so second counts beyond the int range still fit. current_time is the
     * only field of the answer that can be changed after it is read, through setCurrent_time.
     */
    public static class Promotion {
        private String id;
        private String title;
        private long start_time;
        private long current_time;
        private long end_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(long current_time) {
            this.current_time = current_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }

    /**
     * promotion_price stays the server's text and is not parsed into a number.
     */
    public static class Goods {
        private String id;
        private String name;
        private String promotion_price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPromotion_price() {
            return promotion_price;
        }
    }
}
