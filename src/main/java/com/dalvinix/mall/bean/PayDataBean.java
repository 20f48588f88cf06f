package com.dalvinix.mall.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A payment as the page and the server hand it over: the order, Alipay's signed order text, the
 * WeChat request fields, and the pages to open after paying.
 */
public class PayDataBean {
    private String order_id;
    private String payInfo;
    private String pay_success_url;
    public String pay_fail_url;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getPay_success_url() {
        return pay_success_url;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
