package com.dalvinix.mall.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The countdown on a "get code" button: disabled and showing the seconds left while it runs,
 * enabled again for another code when it ends.
 */
public class TimeCount extends CountDownTimer {
    private Button button;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
