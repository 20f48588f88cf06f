package com.dalvinix.mall.view;

import com.dalvinix.mall.bean.OtherLoginBean;
import com.dalvinix.mall.bean.UserInfoBean;

/**
 * What the phone binding/change screen shows of its presenter's answers.
 */
public interface PersonalModifyPhoneActivtyV {
    void changePhoneNumber(OtherLoginBean otherLoginBean);

    void bindPhoneNumber(OtherLoginBean otherLoginBean);

    void sendVerifyCode(OtherLoginBean otherLoginBean);

    void getUserProfile(UserInfoBean data);

    void onError(String errorCode, String errorMessage);
}
