package com.dalvinix.mall.bean;

import java.util.List;

/**
 * The data of a home answer: blocks of cards, and count, how many cards the list holds in all.
 */
public class DiscoverDataBean {
    private List<Block> block;
    private int count;

    public List<Block> getBlock() {
        return block;
    }

    public int getCount() {
        return count;
    }

    /**
     * One block of cards.
     */
    public static class Block {
        public List<Card> items;
    }
}
