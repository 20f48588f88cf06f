package com.dalvinix.mall.bean;

/**
 * The answer to binding, changing or sending a code for a phone number.
 */
public class OtherLoginBean extends BaseLatestBean<OtherLoginInfoBean> {
}
