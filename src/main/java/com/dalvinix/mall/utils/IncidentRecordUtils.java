/*
 * Four recorders build different parameter sets for the same incident endpoint. send appends the
 * access token and a device description and posts through GsonIncidentRequestHelper, so no dialog
 * is shown and the answer is ignored. Nothing is sent when the context is null.
 */
package com.dalvinix.mall.utils;

import android.content.Context;
import android.os.Build;

import com.dalvinix.mall.BuildConfig;
import com.dalvinix.mall.bean.BaseBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonIncidentRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the user's actions as incidents on the server.
 */
public class IncidentRecordUtils {

    public static void recordIncident(Context context, int type, int position, String data) {
        Map<String, String> params = new HashMap<>();
        // Numbers go as decimal strings, e.g. type 3 and position 0 become "3" and "0".
        params.put("type", String.valueOf(type));
        params.put("position", String.valueOf(position));
        params.put("data", data);
        send(context, params);
    }

    public static void recordIncidentNew(Context context, String type, String spm) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("spm", spm);
        send(context, params);
    }

    public static void PositionIncident(Context context, String position, String data, String pageUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("data", data);
        // A null page URL is sent as an empty string; position and data are put in as given.
        params.put("page_url", pageUrl == null ? "" : pageUrl);
        send(context, params);
    }

    public static void cardShowIncident(Context context, String dataStr, String pageUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "show");
        params.put("data", dataStr == null ? "" : dataStr);
        params.put("page_url", pageUrl == null ? "" : pageUrl);
        send(context, params);
    }

    private static void send(Context context, Map<String, String> params) {
        if (context == null) {
            return;
        }
        // These are added here so that every recorder carries them; with no stored token the value
        // is empty.
        params.put("access_token", SPHelper.getAccess_token());
        params.put("device", getUserDevice(context));
        new GsonIncidentRequestHelper(context).sendPOSTRequest(ApiDefine.KRAPI_INCIDENT, BaseBean.class, params, null);
    }

    public static String getUserDevice(Context context) {
        // Gives "android", the OS release and the device model, separated by spaces.
        return "android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    /**
     * The promotion code that the install came with: its channel.
     */
    public static String getTuiguangma() {
        return BuildConfig.FLAVOR;
    }
}
