package com.dalvinix.mall.bean;

/**
 * The part that every answer of the server has: ret is 0 on success.
 */
public class BaseBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
