/*
 * Lazily builds a single ApiService on the first getApi call; the method is synchronized, so
 * concurrent first calls share one instance.
 */
package com.dalvinix.mall.retrofit;

import com.dalvinix.mall.MallApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API once, on MallApp's base, with Gson and RxJava.
 */
public class RetrofitInit {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(MallApp.API_URL_BASE + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
