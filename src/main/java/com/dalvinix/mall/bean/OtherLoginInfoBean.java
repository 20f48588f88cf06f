package com.dalvinix.mall.bean;

/**
 * The data of a phone binding answer: the session it gives and the server's message.
 */
public class OtherLoginInfoBean {
    private String access_token;
    private String site_id;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getMsg() {
        return msg;
    }
}
