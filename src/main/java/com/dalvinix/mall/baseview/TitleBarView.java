package com.dalvinix.mall.baseview;

/**
 * The app's title bar; the screens use only its click listener.
 */
public class TitleBarView {

    /**
     * Told when the title bar's left (back) or right button is clicked.
     */
    public interface OnClickTitleListener {
        void onRightButtonClick();

        void onLeftButtonClick();
    }
}
