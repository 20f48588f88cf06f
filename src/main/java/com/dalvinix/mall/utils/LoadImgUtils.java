package com.dalvinix.mall.utils;

import android.content.Context;
import android.view.View;

/**
 * Sizes an image container to the screen width, the width that a card's image height is worked
 * out for.
 */
public class LoadImgUtils {

    public LoadImgUtils(Context context, View view) {
        view.getLayoutParams().width = DensityUtil.getDisplyaMetrics(context).widthPixels;
    }
}
