/*
 * A started service that toasts the red-packet lines passed in its intent and asks not to be
 * restarted.
 */
package com.dalvinix.mall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalvinix.mall.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Shows the red packets that the user just got, as a toast.
 */
public class GetHongBaoMsgService extends Service {
    public static final String EXTRA_MESSAGES = "messages";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or empty list shows nothing. The lines are joined with a
        // full-width comma, e.g. ["A 5元","B 2元"] becomes "A 5元，B 2元".
        ArrayList<String> messages = intent == null ? null : intent.getStringArrayListExtra(EXTRA_MESSAGES);
        if (messages != null && !messages.isEmpty()) {
            ToastUtils.makeText(this, "你获得了红包：" + TextUtils.join("，", messages)).show();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
