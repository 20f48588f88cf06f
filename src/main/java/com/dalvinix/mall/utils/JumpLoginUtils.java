package com.dalvinix.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvinix.mall.BindMobileActivity;

/**
 * The login gate: tells whether the user is logged in and opens the phone-and-code login when not.
 */
public class JumpLoginUtils {

    /**
     * Logged in when an access token is stored.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SPHelper.getAccess_token());
    }

    /**
     * Opens the login screen when logged out and returns true; returns false when logged in.
     */
    public static boolean jumpLogin(Context context) {
        if (isLogin()) {
            return false;
        }
        context.startActivity(new Intent(context, BindMobileActivity.class));
        return true;
    }
}
