/*
 * The constructor fills the rush-sale dialog from a PromotionRushBean whose data must hold both a
 * promotion and a goods. It sends both buttons to one onClick. 立即抢购 starts
 * PromotionOrderWebViewActivity with the title, goods id, promotion id and source "app_rush".
 * Either button then dismisses the dialog.
 */
package com.dalvinix.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvinix.mall.PromotionOrderWebViewActivity;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.PromotionRushBean;

/**
 * A rush sale about to start or running: the promotion, its goods and price and the time left;
 * 立即抢购 opens the rush order page.
 */
public class PromotionDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so onClick can read the promotion and goods ids when the buy button is tapped.
     */
    private final PromotionRushBean bean;

    public PromotionDialog(Context context, int themeResId, PromotionRushBean bean) {
        super(context, themeResId);
        this.bean = bean;
        setContentView(R.layout.promotion_dialog);
        // If the data, promotion or goods is null, the constructor throws before any view is
        // filled.
        PromotionRushBean.Promotion promotion = bean.getData().getPromotion();
        PromotionRushBean.Goods goods = bean.getData().getGoods();
        ((TextView) findViewById(R.id.promotion_title)).setText(promotion.getTitle());
        ((TextView) findViewById(R.id.promotion_goods_name)).setText(goods.getName());
        ((TextView) findViewById(R.id.promotion_price)).setText("抢购价 ¥" + goods.getPromotion_price());
        // Whole minutes left, rounded up, from the server time the dialog shows at.
        long minutes = (promotion.getEnd_time() - promotion.getCurrent_time() + 59) / 60;
        ((TextView) findViewById(R.id.promotion_time)).setText("距结束还有 " + minutes + " 分钟");
        findViewById(R.id.promotion_buy).setOnClickListener(this);
        findViewById(R.id.promotion_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.promotion_buy) {
            Intent intent = new Intent(getContext(), PromotionOrderWebViewActivity.class);
            intent.putExtra("title", bean.getData().getPromotion().getTitle());
            intent.putExtra("goods_id", bean.getData().getGoods().getId());
            intent.putExtra("pro_id", bean.getData().getPromotion().getId());
            intent.putExtra("source", "app_rush");
            getContext().startActivity(intent);
        }
        // Runs after startActivity for the buy button and on its own for close, so every tap on
        // either button closes the dialog.
        dismiss();
    }
}
