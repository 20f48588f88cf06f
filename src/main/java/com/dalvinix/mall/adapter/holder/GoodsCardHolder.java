/*
 * Shows one product card in a list and binds it from a Card. The image height is worked out from
 * the card's configured aspect ratio and cached back on the Card. Glide loads the picture and the
 * corner badge, the text fields get the title and prices, and a click opens the card's url. A
 * per-holder map from position to Card decides when a show event is recorded. The Context is held
 * weakly, so each use goes through context.get().
 */
package com.dalvinix.mall.adapter.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.Card;
import com.dalvinix.mall.utils.DensityUtil;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.LoadImgUtils;
import com.dalvinix.mall.utils.LogUtils;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.utils.UrlJumpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GoodsCardHolder extends BaseHolder {

    View ll_content;

    ImageView iv_img;

    TextView tv_name;

    TextView tv_money_count;

    TextView tv_market_price;

    TextView tv_rebate;

    RelativeLayout rl_imgs;

    ImageView xiangView;
    LinearLayout xiangLayout;

    Animation shakeAnim;
    private WeakReference<Context> context;
    Fragment fragment;
    /**
     * Last Card bound at each position by this holder, compared by reference and not by equals.
     */
    private Map<Integer, Card> cardsMap = new HashMap<>();
    private int currentPosition;
    ImageView tagView;
    String pageUrl;


    public GoodsCardHolder(View v, Context context, String pageUrl, Fragment fragment) {
        super(v);
        this.context = new WeakReference<>(context);
        this.fragment = fragment;
        this.pageUrl = pageUrl;
        ll_content = v.findViewById(R.id.ll_content);
        iv_img = (ImageView) v.findViewById(R.id.iv_img);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_money_count = (TextView) v.findViewById(R.id.tv_money_count);
        tv_market_price = (TextView) v.findViewById(R.id.tv_market_price);
        tv_rebate = (TextView) v.findViewById(R.id.tv_rebate);
        rl_imgs = (RelativeLayout) v.findViewById(R.id.rl_imgs);
        // setFlags replaces every paint flag with strike-through alone, so anti-aliasing has to be
        // switched back on after it.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中滑线
        tv_market_price.getPaint().setAntiAlias(true);//抗锯齿
        xiangView = (ImageView) v.findViewById(R.id.xiangView);
        xiangLayout = (LinearLayout) v.findViewById(R.id.xiangLayout);
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.anim_shark);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        tagView = (ImageView) v.findViewById(R.id.corner_ico);
    }

    public static GoodsCardHolder getHolder(Context context, ViewGroup container, String pageUrl, Fragment fragment) {
        // attachToRoot is false, so the container only supplies layout params and the RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.special_sale_card, container, false);
        return new GoodsCardHolder(v, context, pageUrl, fragment);
    }

    public void setData(Card card, int position) {
        // Public entry with the Card first; it forwards to the private overload below.
        setData(position, card);
    }

    @Override
    public void removeImage() {
        clearImage(iv_img);
    }

    /**
     * Turns line breaks into <br/> and wraps each match of replaceStr, read as a regular
     * expression, in a font tag, $0 being the whole match; e.g. ("a\nb", "b") gives "a<br/><font
     * color=#FB624A>b</font>".
     */
    public String changeTextColor(String str, String replaceStr) {
        str = str.replaceAll("\n", "<br/>");
        return str.replaceAll(replaceStr, "<font color=#FB624A>$0</font>");
    }

    private void setData(int position, final Card card) {
        //设置转赚logo图片
        String logoUrl = SPHelper.getStringValue("zhuan", "http://cdn.example/assets/img/mine/zhuan.png?v=0.2");
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(context.get())
                    .load(logoUrl)
                    .into(xiangView);
        }

        // Sends the show event once per card, also when a recycled holder is bound to a new one.
        if (cardsMap.put(position, card) != card) {
            // put returns the Card held before for this position, so the event fires on the first
            // bind of a position and whenever a different Card object takes it.
            IncidentRecordUtils.cardShowIncident(context.get(), card.trace.data_str, pageUrl);
        }

        //按配置宽高比计算图片高度
        if (card.height <= 0) {
            new LoadImgUtils(context.get(), rl_imgs);
            // Multiplying before dividing keeps precision: a 300 by 600 config on a 1080 px wide
            // display gives 300 * 1080 / 600 = 540 px, stored on the Card so later binds skip
            // this.
            card.height = card.config.height * DensityUtil.getDisplyaMetrics(itemView.getContext()).widthPixels / card.config.width;
        }
        iv_img.getLayoutParams().height = card.height;
        // Needed so a recycled holder picks up the changed image height.
        rl_imgs.requestLayout();
        //加载图片
        Glide.with(fragment)
                .load(card.image)
                .placeholder(R.drawable.default_logo)
                .error(R.drawable.default_logo)
                .into(iv_img);
        tv_name.setText(card.title);
        tv_money_count.setText(card.config.price);
        tv_market_price.setText(card.config.market_price);

        tv_rebate.setText(card.config.rebate);

        // A new listener on each bind makes the click use this bind's Card, not one from an
        // earlier position.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlJumpUtils.urlJump(pageUrl, context.get(), card.url);
            }
        });

        // Both branches set visibility because a recycled holder may still show an earlier card's
        // badge.
        if (TextUtils.isEmpty(card.corner_ico)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);

            Glide.with(fragment)
                    .load(card.corner_ico)
                    .into(tagView);
        }
    }

    /**
     * Adds the view's x to that of each ancestor below itemView; e.g. x=10 inside a parent at x=24
     * that sits directly in itemView returns 34.
     */
    public int getLeftWidth(View view) {
        View parent = (View) view.getParent();
        int leftWidth = (int) view.getX();
        if (parent != null && parent != itemView) {
            leftWidth += getLeftWidth(parent);
        }
        LogUtils.e("TAG", " getLeftWidth = " + leftWidth);
        return leftWidth;
    }

    /**
     * Same walk as getLeftWidth using y, giving the vertical offset inside the row.
     */
    public int getTopWidth(View view) {
        View parent = (View) view.getParent();
        int topWidth = (int) view.getY();
        if (parent != null && parent != itemView) {
            topWidth += getTopWidth(parent);
        }
        LogUtils.e("TAG", " getTopWidth = " + topWidth);
        return topWidth;
    }
}
