package com.dalvinix.mall.bean;

/**
 * The answer to sending an SMS code.
 */
public class SendCodeBean extends BaseLatestBean<BaseDataBean> {
}
