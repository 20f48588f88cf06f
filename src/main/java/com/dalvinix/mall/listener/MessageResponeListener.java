package com.dalvinix.mall.listener;

import okhttp3.Call;

/**
 * The answer of an okhttp request, delivered on the main thread.
 */
public interface MessageResponeListener {

    /**
     * tag: the request's tag (its url); json: the body; response: the okhttp response.
     */
    void onMessageRespone(String tag, String json, Object response);

    void onError(Call call, Exception e);
}
