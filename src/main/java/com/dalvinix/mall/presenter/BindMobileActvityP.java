/*
 * Posts the mobile number, SMS code, optional third-party binding fields, device and promotion
 * code to the dynamic-login endpoint. It hands the parsed RegisterBean, or the error message, to
 * the attached view. Results that arrive after detachView are dropped.
 */
package com.dalvinix.mall.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.RegisterBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.view.BindMobilePhoneV;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in by mobile and SMS code (binding a third-party account when one is given) for the
 * bind-mobile screen.
 */
public class BindMobileActvityP {
    private Context context;
    private BindMobilePhoneV view;

    public BindMobileActvityP(Context context) {
        this.context = context;
    }

    public void attachView(BindMobilePhoneV view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void doDynamicLogin(String mobile, String code, String bindType, String bindId, String bindHash,
                               String device, String tuiguangma, boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // Missing binding fields are sent as empty strings, so the three bind keys are always
        // present, e.g. all "" when no account is being bound.
        params.put("bind_type", bindType == null ? "" : bindType);
        params.put("bind_id", bindId == null ? "" : bindId);
        params.put("bind_hash", bindHash == null ? "" : bindHash);
        params.put("device", device);
        params.put("tuiguangma", tuiguangma);
        GsonRequestHelper helper = new GsonRequestHelper(context);
        helper.sendPOSTRequest(ApiDefine.KRAPI_USER_DYNAMIC_LOGIN, RegisterBean.class, params, showDialog, null);
        // Each call uses a fresh helper, so its dialog and listener are never shared with another
        // login attempt.
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (view != null) {
                    view.doDynamicLogin((RegisterBean) obj);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    // The first argument names the call that failed; a null message is sent as the
                    // text "null".
                    view.onError("doDynamicLogin", String.valueOf(error.getMessage()));
                }
            }
        });
    }
}
