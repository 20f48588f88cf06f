/*
 * Bare holder that only hands its item view to BaseHolder.
 */
package com.dalvinix.mall.adapter.holder;

import android.view.View;

public class GoodsMoreShareHolder extends BaseHolder {
    public GoodsMoreShareHolder(View itemView) {
        super(itemView);
    }
}
