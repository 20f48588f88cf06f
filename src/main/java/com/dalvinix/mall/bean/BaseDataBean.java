package com.dalvinix.mall.bean;

/**
 * The data of an answer that only carries the server's message.
 */
public class BaseDataBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
