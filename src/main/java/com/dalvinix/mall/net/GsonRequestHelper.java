/*
 * Sends a form-encoded POST through one Volley queue that all instances share, parses the body
 * with Gson into the class passed in, and reports to the listener set on this instance. Parsing
 * runs on Volley's worker thread, while delivery and errors reach the listener and close the
 * optional progress dialog on the main thread. Each instance holds one dialog and one listener, so
 * callers make a new helper for each request; a null listener drops the answer.
 */
package com.dalvinix.mall.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A form POST over Volley whose answer is parsed with Gson into the given class and handed to
 * the OnResponseListener on the main thread.
 */
public class GsonRequestHelper {
    /**
     * Shared by every helper; it is rebuilt when a call arrives with a different application
     * context, which queueContext tracks.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    protected Context context;
    private Dialog dialog;
    private OnResponseListener onResponseListener;

    public GsonRequestHelper(Context context) {
        this.context = context;
    }

    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (requestQueue == null || queueContext != app) {
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    public <T> void sendPOSTRequest(String url, final Class<T> clazz, final Map<String, String> params,
                                    boolean showDialog, Object tag) {
        // The dialog needs an Activity window, so a plain context gets no dialog even when
        // showDialog is true.
        if (showDialog && context instanceof Activity) {
            dialog = ProgressDialog.show(context, null, "加载中...", true, true);
        }
        Request<T> request = new Request<T>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (onResponseListener != null) {
                    onResponseListener.onError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded as UTF-8 whatever charset the response headers name. A
                    // Gson failure such as malformed JSON becomes a ParseError, which reaches the
                    // error listener above.
                    String json = new String(response.data, StandardCharsets.UTF_8);
                    return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                dismissDialog();
                if (onResponseListener != null) {
                    onResponseListener.onSuccess(response);
                }
            }
        };
        // Answers are not kept in Volley's cache, so every call reaches the server.
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        queue(context).add(request);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    public interface OnResponseListener {
        void onSuccess(Object obj);

        void onError(VolleyError error);
    }
}
