package com.dalvinix.mall.bean;

/**
 * The answer to the user's profile request.
 */
public class UserInfoBean extends BaseLatestBean<BaseDataBean> {
}
