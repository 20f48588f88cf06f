package com.dalvinix.mall.bean;

/**
 * An answer of the server whose data is of type T.
 */
public class BaseLatestBean<T> extends BaseBean {
    private T data;

    public T getData() {
        return data;
    }
}
