package com.dalvinix.mall.bean;

/**
 * A share text of the goods; the detail list only keeps them.
 */
public class ShareCopyInfoBean {
}
