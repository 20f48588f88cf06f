/*
 * For a logged-in user, posts the stored token to the red-packet endpoint without a dialog. If
 * asked to show the result and the server accepted, it starts GetHongBaoMsgService with one text
 * line per packet. Failures are only logged.
 */
package com.dalvinix.mall.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.HongBaoBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.service.GetHongBaoMsgService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the logged-in user's new red packets and has GetHongBaoMsgService show them.
 */
public class GetHongBaoUtils {

    /**
     * show: whether the red packets found are shown to the user.
     */
    public static void getHongBaoList(final Context context, final boolean show) {
        // Logged out means no token is stored, so no request is made at all.
        if (!JumpLoginUtils.isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        GsonRequestHelper helper = new GsonRequestHelper(context);
        helper.sendPOSTRequest(ApiDefine.KRAPI_HONGBAO_LIST, HongBaoBean.class, params, false, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                HongBaoBean bean = (HongBaoBean) obj;
                // The request is made even when show is false, and its answer is then discarded; a
                // non-zero ret or an empty list also shows nothing.
                if (!show || bean.getRet() != 0 || bean.getData() == null || bean.getData().isEmpty()) {
                    return;
                }
                ArrayList<String> messages = new ArrayList<>();
                for (HongBaoBean.HongBao hongBao : bean.getData()) {
                    // Each line is the title, a space, the amount and 元, e.g. title "A" with
                    // amount 5 gives "A 5元".
                    messages.add(hongBao.title + " " + hongBao.amount + "元");
                }
                Intent intent = new Intent(context, GetHongBaoMsgService.class);
                intent.putStringArrayListExtra(GetHongBaoMsgService.EXTRA_MESSAGES, messages);
                context.startService(intent);
            }

            @Override
            public void onError(VolleyError error) {
                LogUtils.e("GetHongBaoUtils", String.valueOf(error));
            }
        });
    }
}
