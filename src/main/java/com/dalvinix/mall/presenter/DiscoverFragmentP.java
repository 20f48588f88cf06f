/*
 * Requests the discover page's categories with the stored access token and passes the parsed
 * DiscoverBean to the attached view when the server accepts it. Both outcomes go through the same
 * view, and nothing is delivered once detachView has cleared it.
 */
package com.dalvinix.mall.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.DiscoverBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.view.DiscoverFragmentV;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the home tab's categories for DiscoverViewPagerFragment.
 */
public class DiscoverFragmentP {
    private Context context;
    private DiscoverFragmentV view;

    public DiscoverFragmentP(Context context) {
        this.context = context;
    }

    public void attachView(DiscoverFragmentV view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * A refused answer (ret not 0) is handed on as an error, as a failed request is.
     */
    public void loadDiscovePageCates(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // With no token stored, this sends an empty string.
        params.put("access_token", SPHelper.getAccess_token());
        GsonRequestHelper helper = new GsonRequestHelper(context);
        helper.sendPOSTRequest(ApiDefine.KRAPI_DISCOVER_CATES, DiscoverBean.class, params, showDialog, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                DiscoverBean discoverBean = (DiscoverBean) obj;
                if (view == null) {
                    return;
                }
                if (discoverBean.getRet() == 0) {
                    view.getDiscoverBean(discoverBean);
                } else {
                    // The arguments are message then code, e.g. ret 2 with msg "x" gives
                    // onError("x", "2").
                    view.onError(discoverBean.getMsg(), String.valueOf(discoverBean.getRet()));
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    // A failed request has no server code, so the second argument is empty and a
                    // null message arrives as "null".
                    view.onError(String.valueOf(error.getMessage()), "");
                }
            }
        });
    }
}
