package com.dalvinix.mall.net;

import android.content.Context;

import java.util.Map;

/**
 * The same form POST as GsonRequestHelper, with no loading dialog and no listener.
 */
public class GsonIncidentRequestHelper extends GsonRequestHelper {

    public GsonIncidentRequestHelper(Context context) {
        super(context);
    }

    public <T> void sendPOSTRequest(String url, Class<T> clazz, Map<String, String> params, Object tag) {
        sendPOSTRequest(url, clazz, params, false, tag);
    }
}
