package com.dalvinix.mall.bean;

/**
 * An answer that carries only its ret code, as the profile update's.
 */
public class BaseRetBean extends BaseBean {
}
