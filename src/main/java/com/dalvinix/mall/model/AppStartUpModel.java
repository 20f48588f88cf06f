/*
 * Fetches start-up JSON with an okhttp client backed by a 1 MiB disk cache under the app's cache
 * dir, and posts every outcome to the listener on the main thread. The request URL is also its
 * tag, and it is passed back with the body so one listener can tell several requests apart. A
 * non-2xx answer reaches onError just as a network failure does.
 */
package com.dalvinix.mall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvinix.mall.listener.MessageResponeListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The data that the app fetches at start-up, over okhttp; answers are handed over on the main thread.
 */
public class AppStartUpModel {
    private final OkHttpClient client;
    /**
     * okhttp calls back on its worker threads; posting through this handler moves every listener
     * call onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppStartUpModel(Context context) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "startup"), 1024 * 1024))
                .build();
    }

    /**
     * Fetches the nine-grid JSON; isCache false always asks the network.
     */
    public void getNineGridData(final String url, boolean isCache, final MessageResponeListener listener) {
        Request.Builder builder = new Request.Builder().url(url).tag(url);
        if (!isCache) {
            // FORCE_NETWORK skips the cache; with isCache true the normal HTTP cache rules apply.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read here, on the worker thread, because string() does blocking I/O;
                // it is read even when the status is an error.
                final String json = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onMessageRespone(url, json, response);
                        } else {
                            // The status code becomes the message, e.g. a 404 arrives as
                            // IOException("HTTP 404").
                            listener.onError(call, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
}
