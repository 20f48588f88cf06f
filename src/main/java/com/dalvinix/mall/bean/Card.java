package com.dalvinix.mall.bean;

/**
 * One card: a sale card of a goods (its image sized by config, prices, rebate and the URL it
 * opens), or, in the category list, one category (title and the id its page loads by).
 */
public class Card {
    public String id;
    public String title;
    public String image;
    public String url;
    public String corner_ico;
    /**
     * The image height in pixels; 0 until it is worked out from config's aspect ratio.
     */
    public int height;
    public Config config;
    public Trace trace;

    /**
     * The image's design size and the texts of the price row.
     */
    public static class Config {
        public int width;
        public int height;
        public String price;
        public String market_price;
        public String rebate;
    }

    /**
     * What the show incident of the card records.
     */
    public static class Trace {
        public String data_str;
    }
}
