/*
 * Row holder that only looks up couponLayout so callers can reach it.
 */
package com.dalvinix.mall.adapter.holder;

import android.view.View;

import com.dalvinix.mall.R;

public class GoodsCouponHolder extends BaseHolder {
    public View couponLayout;
    public GoodsCouponHolder(View itemView) {
        super(itemView);
        couponLayout = itemView.findViewById(R.id.couponLayout);
    }
}
