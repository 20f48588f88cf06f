package com.dalvinix.mall.bean;

import java.util.List;

/**
 * The user's new red packets.
 */
public class HongBaoBean extends BaseBean {
    private List<HongBao> data;

    public List<HongBao> getData() {
        return data;
    }

    /**
     * One red packet: its title and amount in yuan.
     */
    public static class HongBao {
        public String title;
        public String amount;
    }
}
