/*
 * A Retrofit interface whose home-dialog call POSTs the access token as a form field and emits the
 * parsed HomeDialogBean through an RxJava Observable.
 */
package com.dalvinix.mall.retrofit;

import com.dalvinix.mall.bean.HomeDialogBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The server calls made over Retrofit.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("v2/index/home_dialog")
    Observable<HomeDialogBean> isJumpAfterLogin(@Field("access_token") String accessToken);
}
