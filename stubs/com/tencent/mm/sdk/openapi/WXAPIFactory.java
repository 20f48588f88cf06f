/*
 * Stand-in for WeChat's SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which can't be had:
 * WeChat is never there, so each payment request is answered unpaid, as the app's pay result
 * screen would answer it: a "WXPayCallBack" local broadcast with status -2 (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq request) {
                // Posted, so the answer comes after the caller has registered its receiver.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("WXPayCallBack").putExtra("status", -2));
                    }
                });
                return true;
            }
        };
    }
}
