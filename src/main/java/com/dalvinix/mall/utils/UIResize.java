package com.dalvinix.mall.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views given in design pixels of a 640 wide screen, scaled to the real screen's width.
 */
public class UIResize {
    private static final float DESIGN_WIDTH = 640f;

    /** For a view inside a LinearLayout. */
    public static void setLinearResizeUINew3(View view, int width, int height) {
        resize(view, (LinearLayout.LayoutParams) view.getLayoutParams(), width, height);
    }

    /** For a view inside a RelativeLayout. */
    public static void setRelativeResizeUINew3(View view, int width, int height) {
        resize(view, (RelativeLayout.LayoutParams) view.getLayoutParams(), width, height);
    }

    private static void resize(View view, ViewGroup.LayoutParams params, int width, int height) {
        float scale = DensityUtil.getDisplyaMetrics(view.getContext()).widthPixels / DESIGN_WIDTH;
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        view.setLayoutParams(params);
    }
}
