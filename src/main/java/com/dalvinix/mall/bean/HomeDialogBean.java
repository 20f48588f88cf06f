/*
 * Pairs BaseBean's ret and msg with the home dialog's data, read through getData.
 */
package com.dalvinix.mall.bean;

/**
 * The home dialog's answer.
 */
public class HomeDialogBean extends BaseBean {
    private HomeDialogDataBean data;

    public HomeDialogDataBean getData() {
        return data;
    }
}
