/*
 * Row holder that just passes its item view to BaseHolder.
 */
package com.dalvinix.mall.adapter.holder;

import android.view.View;

public class GoodsGroupBuyHolder extends BaseHolder {
    public GoodsGroupBuyHolder(View itemView) {
        super(itemView);
    }
}
