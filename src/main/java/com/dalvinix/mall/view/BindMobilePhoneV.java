package com.dalvinix.mall.view;

import com.dalvinix.mall.bean.BaseDataBean;
import com.dalvinix.mall.bean.BaseLatestBean;
import com.dalvinix.mall.bean.RegisterBean;

/**
 * What the bind-mobile screen shows of its presenter's answers.
 */
public interface BindMobilePhoneV {
    void doDynamicLogin(RegisterBean msgModel);

    void sendLoginCode(BaseLatestBean<BaseDataBean> msgModel);

    void onError(String flag, String errorMsg);
}
