package com.dalvinix.mall.bean;

/**
 * The home gift dialog: its image, whether to show it ("1") and a page to jump to instead.
 */
public class HomeDialogDataBean {
    public String jump_url;
    private String bg_image;
    private String show;

    public String getBg_image() {
        return bg_image;
    }

    public String getShow() {
        return show;
    }
}
