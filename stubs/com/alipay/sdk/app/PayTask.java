/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which can't be had: nobody pays here, so
 * every payment answers as cancelled by the user (resultStatus 6001), never as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real one would while the user decides; answers unpaid. */
    public String pay(String payInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
