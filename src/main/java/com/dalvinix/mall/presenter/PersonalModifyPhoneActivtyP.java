/*
 * Four endpoints for the phone screen share one private post routine. Each public method builds
 * its form and passes a flag naming itself. post sends the form with a progress dialog and routes
 * the answer to the view method of the same name. Every call except bindPhoneNumber carries the
 * stored access token, and results and errors are dropped once detachView has cleared the view.
 */
package com.dalvinix.mall.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.OtherLoginBean;
import com.dalvinix.mall.bean.UserInfoBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.view.PersonalModifyPhoneActivtyV;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends SMS codes, binds or changes the phone number and reads the user's profile for the phone
 * binding/change screen.
 */
public class PersonalModifyPhoneActivtyP {
    private Context context;
    private PersonalModifyPhoneActivtyV view;

    public PersonalModifyPhoneActivtyP(Context context) {
        this.context = context;
    }

    public void attachView(PersonalModifyPhoneActivtyV view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void bindPhoneNumber(String loginCode, String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        // A null login code is sent as an empty string; mobile and code are put in as given.
        params.put("login_code", loginCode == null ? "" : loginCode);
        params.put("mobile", mobile);
        params.put("code", code);
        post(ApiDefine.KRAPI_USER_BIND_MOBILE, OtherLoginBean.class, params, "bindPhoneNumber");
    }

    public void changePhoneNumber(String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("mobile", mobile);
        params.put("code", code);
        post(ApiDefine.KRAPI_USER_CHANGE_MOBILE, OtherLoginBean.class, params, "changePhoneNumber");
    }

    public void sendVerifyCode(String mobile, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("mobile", mobile);
        params.put("type", type);
        post(ApiDefine.KRAPI_USER_SEND_VERIFY_CODE, OtherLoginBean.class, params, "sendVerifyCode");
    }

    public void getUserProfile() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        post(ApiDefine.KRAPI_USER_PROFILE, UserInfoBean.class, params, "getUserProfile");
    }

    /**
     * Posts the request and hands its answer to the view callback named by flag.
     */
    private void post(String url, Class<?> clazz, Map<String, String> params, final String flag) {
        // Each call gets a new helper, so overlapping requests keep separate dialogs and
        // listeners.
        GsonRequestHelper helper = new GsonRequestHelper(context);
        // The dialog is always requested, but it shows only when the context is an Activity.
        helper.sendPOSTRequest(url, clazz, params, true, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (view == null) {
                    return;
                }
                // The flag must match one of these literals exactly and agree with clazz:
                // sendVerifyCode posts with OtherLoginBean and lands in view.sendVerifyCode. Any
                // other flag falls to the else branch and is cast to UserInfoBean, which is how
                // getUserProfile is served.
                if ("bindPhoneNumber".equals(flag)) {
                    view.bindPhoneNumber((OtherLoginBean) obj);
                } else if ("changePhoneNumber".equals(flag)) {
                    view.changePhoneNumber((OtherLoginBean) obj);
                } else if ("sendVerifyCode".equals(flag)) {
                    view.sendVerifyCode((OtherLoginBean) obj);
                } else {
                    view.getUserProfile((UserInfoBean) obj);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    // The flag tells the view which call failed, e.g. "sendVerifyCode"; a null
                    // message arrives as "null".
                    view.onError(flag, String.valueOf(error.getMessage()));
                }
            }
        });
    }
}
