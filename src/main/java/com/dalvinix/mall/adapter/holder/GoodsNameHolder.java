/*
 * Fills the product-name row: coloured labels before the name, the collection toggle, and a long
 * press that copies the name. When the data carries a special price, it also shows a price panel
 * whose look follows how far the sale's start and end lie from now. initData picks a state and
 * starts a one-second Timer, whose ticks reach handleMessage on the Handler's thread. There the
 * countdown text is refreshed, or the timer stops at the end. It also stops and reports through
 * ParticularPriceRefresh once the state computed from the clock differs from the shown one.
 * cancelTimer stops the ticks when the row goes away.
 */
package com.dalvinix.mall.adapter.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.GoodsNewDataBean;
import com.dalvinix.mall.utils.DateUtils;
import com.dalvinix.mall.utils.DensityUtil;
import com.dalvinix.mall.utils.Utils;
import com.dalvinix.mall.widget.RoundedBackgroundSpan;
import com.dalvinix.mall.widget.RoundedTimeBackgroundSpan;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsNameHolder extends BaseHolder implements Handler.Callback {
    @BindView(R.id.goodsNameView)
    TextView goodsNameView;
    @BindView(R.id.rl_particular_top)
    RelativeLayout rlparticularTop;
    @BindView(R.id.collectionView)
    public TextView collectionView;
    /**
     * Inflated once per holder and reused by every initData; attached to rlparticularTop only when
     * the data has a special price.
     */
    private final View particular_view;
    RelativeLayout rlTimeInfo;
    private TextView tvActivityEnd;
    private TextView tvHopeNext;
    private TextView tvPreferentinal;
    private RelativeLayout rlLimitBg;
    private ClipboardManager mClipboard;

    //当前特价活动状态，-1 表示未设置
    public int particularStatus = -1;
    public static final int PARTICULAR_STATUS_WAIT = 1;       // 等待中
    public static final int PARTICULAR_STATUS_GOING = 2;      // 进行中
    public static final int PARTICULAR_STATUS_WILL = 3;       // 即将开始
    /**
     * 12 hours in milliseconds (12 * 60 * 60 * 1000 = 43,200,000): a start nearer than this shows
     * a countdown, a later one shows the waiting state.
     */
    private long PARTICULAR_TIME_DUR = 12 * 1000 * 60 * 60;
    private WeakReference<Context> context;

    //每秒检查倒计时
    private TimerTask task;
    private Timer timer;
    private Handler handler;
    private long startTime;
    private long endTime;
    ParticularPriceRefresh particularPriceRefresh;

    public void setParticularPriceRefresh(ParticularPriceRefresh particularPriceRefresh) {
        this.particularPriceRefresh = particularPriceRefresh;
    }

    /**
     * Told the new status when a tick finds the state has moved on, e.g. from WILL to GOING once
     * the start passes; redrawing is left to the implementer.
     */
    public interface ParticularPriceRefresh {
        void particularActivityGoing(int pStatus);
    }

    public GoodsNameHolder(View itemView, WeakReference<Context> context, ParticularPriceRefresh particularPriceRefresh) {
        super(itemView);
        this.context = context;
        this.particularPriceRefresh = particularPriceRefresh;
        // Must run before goodsNameView is used below, since it fills the @BindView fields.
        ButterKnife.bind(this, itemView);
        // attachToRoot is false: itemView only supplies layout params, and initData adds the view
        // to rlparticularTop itself.
        particular_view = LayoutInflater.from(context.get()).inflate(R.layout.particular_price_view, (ViewGroup) itemView, false);
        goodsNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(view.getContext(), "\u6587\u5b57\u5df2\u590d\u5236\u5230\u7c98\u8d34\u677f", Toast.LENGTH_SHORT).show();
                //复制功能
                if (mClipboard == null) {
                    mClipboard = (ClipboardManager) view.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                }
                // Copies the text as displayed, so label text added by initData comes along with
                // the name.
                ClipData clipData = ClipData.newPlainText("", goodsNameView.getText());
                mClipboard.setPrimaryClip(clipData);

                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    public void initData(GoodsNewDataBean goodsNewDataBean) {
        // Detaches particular_view from the previous bind; adding a view that still has a parent
        // throws IllegalStateException.
        rlparticularTop.removeAllViews();
        if (timer != null) {
            // A cancelled Timer cannot be restarted, so a fresh one is made below; cancelling
            // first keeps a recycled row from running two countdowns.
            timer.cancel();
        }
        // Without a special price no panel or timer is set up, and only the name part below runs.
        if ((goodsNewDataBean.particular != null) && (goodsNewDataBean.particular.price != null)) {
            TextView tvPrice = (TextView) particular_view.findViewById(R.id.tv_now_price);
            tvActivityEnd = (TextView) particular_view.findViewById(R.id.tv_activity_end);
            tvHopeNext = (TextView) particular_view.findViewById(R.id.tv_hope_next);
            tvPreferentinal = (TextView) particular_view.findViewById(R.id.tv_preferentinal_limit);
            rlLimitBg = (RelativeLayout) particular_view.findViewById(R.id.rl_bg);
            rlTimeInfo = (RelativeLayout) particular_view.findViewById(R.id.rl_time_2);
            // The ended state hides the activity text and greys the label; a rebind shows them again.
            tvActivityEnd.setVisibility(View.VISIBLE);
            tvPreferentinal.setBackgroundResource(R.color.white);
            tvHopeNext.setTextColor(tvHopeNext.getContext().getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTimeInfo.getLayoutParams();
            startTime = DateUtils.getTime(goodsNewDataBean.particular.started_at);
            endTime = DateUtils.getTime(goodsNewDataBean.particular.expired_at);
            timer = new Timer();
            // Handler(this) uses the calling thread's Looper, so ticks from the Timer's background
            // thread are handled on that thread and may touch views.
            handler = new Handler(this);
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // Float.parseFloat throws NumberFormatException if the price is not numeric.
            tvPrice.setText(Utils.getPrice(Float.parseFloat(goodsNewDataBean.particular.price)));
            long untilStart = startTime - System.currentTimeMillis();
            long untilEnd = endTime - System.currentTimeMillis();
            // With the 12 h window, a start 20 h ahead gives 72,000,000 > 43,200,000 and the
            // waiting state, and a start 3 h ahead takes the WILL branch. If the start has already
            // passed, the ended branch runs when the end has passed too, and the running branch
            // runs otherwise.
            if (untilStart > PARTICULAR_TIME_DUR) {
                //等待转态
                particularStatus = PARTICULAR_STATUS_WAIT;
                rlparticularTop.addView(particular_view);
                String startString = DateUtils.getDate(startTime) + DateUtils.getTime(startTime);
                tvActivityEnd.setText(startString);
                tvHopeNext.setText(R.string.start_really);
                tvHopeNext.setTextColor(tvHopeNext.getContext().getResources().getColor(R.color.black));
                rlLimitBg.setBackgroundResource(R.drawable.price_bg_green);
                tvPreferentinal.setTextColor(tvPreferentinal.getContext().getResources().getColor(R.color.c_76a505));
                params.rightMargin = DensityUtil.dip2px(rlLimitBg.getContext(), 16);
            } else if (untilStart <= PARTICULAR_TIME_DUR && untilStart > 0) {
                particularStatus = PARTICULAR_STATUS_WILL;
                rlparticularTop.addView(particular_view);
                tvActivityEnd.setText("\u8ddd\u79bb\u5f00\u59cb\u4ec5\u5269");
                tvHopeNext.setText("");
                rlLimitBg.setBackgroundResource(R.drawable.price_bg_green);
                tvHopeNext.setTextColor(tvHopeNext.getContext().getResources().getColor(R.color.white));
                tvPreferentinal.setTextColor(tvPreferentinal.getContext().getResources().getColor(R.color.c_76a505));
                params.rightMargin = DensityUtil.dip2px(rlLimitBg.getContext(), 21);
            } else if (untilEnd <= 0) {
                //结束转态
                particularStatus = PARTICULAR_STATUS_WAIT;
                rlparticularTop.addView(particular_view);
                tvHopeNext.setText(R.string.activity_end);
                rlLimitBg.setBackgroundColor(rlLimitBg.getContext().getResources().getColor(R.color.gray_other));
                tvActivityEnd.setVisibility(View.GONE);
                rlLimitBg.setBackgroundResource(R.drawable.price_bg_gray);
                tvHopeNext.setTextColor(tvPreferentinal.getContext().getResources().getColor(R.color.b2b2b2));
                tvPreferentinal.setTextColor(tvPreferentinal.getContext().getResources().getColor(R.color.b2b2b2));
                tvPreferentinal.setBackgroundResource(R.drawable.round_rect_gray);
                params.rightMargin = DensityUtil.dip2px(rlLimitBg.getContext(), 16);
            } else {
                //进行中
                particularStatus = PARTICULAR_STATUS_GOING;
                rlparticularTop.addView(particular_view);
                tvActivityEnd.setText("\u8ddd\u79bb\u7ed3\u675f\u4ec5\u5269");
                rlLimitBg.setBackgroundResource(R.drawable.price_bg_red);
                tvHopeNext.setTextColor(tvHopeNext.getContext().getResources().getColor(R.color.white));
                tvPreferentinal.setTextColor(tvPreferentinal.getContext().getResources().getColor(R.color.e72646));
                params.rightMargin = DensityUtil.dip2px(rlLimitBg.getContext(), 21);
            }
            // Setting the params back asks for a layout, so the right margin chosen above takes
            // effect.
            rlTimeInfo.setLayoutParams(params);
            // The first tick runs at once, then one every 1000 ms.
            timer.schedule(task, 0, 1000);
        }
        // Cleared because the text is built with append; e.g. labels "A" and "" with name "X" give
        // "  A X", the span covering "  A".
        goodsNameView.setText("");
        if (goodsNewDataBean.label_details != null) {
            for (int i = 0; i < goodsNewDataBean.label_details.size(); i++) {
                String label = goodsNewDataBean.label_details.get(i).label;
                if (!TextUtils.isEmpty(label)) {
                    label = "  "+label;
                    SpannableString spannableString = new SpannableString(label);
                    // The span covers the two leading spaces and the label, in the label's own
                    // colour.
                    spannableString.setSpan(new RoundedBackgroundSpan(itemView.getContext(), goodsNewDataBean.label_details.get(i).color),
                            0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    goodsNameView.append(spannableString);
                    goodsNameView.append(" ");
                }
            }
        }
        goodsNameView.append(goodsNewDataBean.name);
        // Both branches set the selected state and the text since the holder may be recycled.
        if (goodsNewDataBean.is_collect) {
            collectionView.setSelected(true);
            collectionView.setText("已收藏");
        } else {
            collectionView.setSelected(false);
            collectionView.setText("收藏");
        }
    }

    /**
     * Stops the countdown once the row is recycled or its list is let go; initData starts it again.
     */
    public void cancelTimer() {
        // Does nothing if no timer was ever started.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The TimerTask posts what 1; any other value falls through to return true.
        if (msg.what == 1) {
            // Stops ticking if the panel views were never looked up.
            if (tvHopeNext == null) {
                timer.cancel();
                return true;
            }
            // Recomputes the state as initData does, except that a start and end both in the past
            // stay WAIT, matching the ended branch there.
            long untilStart = startTime - System.currentTimeMillis();
            int newStatus = PARTICULAR_STATUS_WAIT;
            if (untilStart <= PARTICULAR_TIME_DUR && untilStart > 0) {
                newStatus = PARTICULAR_STATUS_WILL;
            } else if (untilStart <= 0 && (endTime - System.currentTimeMillis() > 0)) {
                newStatus = PARTICULAR_STATUS_GOING;
            }

            // E.g. shown WILL, start just passed, end ahead: newStatus is GOING, so the timer
            // stops and the listener is told; no text is written here.
            if (newStatus != particularStatus) {
                //有变化，刷新详情
                timer.cancel();
                particularPriceRefresh.particularActivityGoing(newStatus);
                return true;
            }
            // Reached only while the state is unchanged.
            if ((endTime - System.currentTimeMillis()) <= 0) {
                //倒计时结束
                timer.cancel();
                tvHopeNext.setText(R.string.activity_end);
                return true;
            } else {
                // GOING counts down to the end, WAIT shows fixed text, and WILL counts down to the
                // start.
                if (particularStatus == PARTICULAR_STATUS_GOING) {
                    String duration = DateUtils.getTimeDuration(endTime - System.currentTimeMillis());
                    tvHopeNext.setText(getSpannableString(duration));
                    return true;
                } else if (particularStatus == PARTICULAR_STATUS_WAIT) {
                    tvHopeNext.setText(R.string.start_really);
                    return true;
                } else {
                    String duration = DateUtils.getTimeDuration(untilStart);
                    tvHopeNext.setText(getSpannableString(duration));
                }
            }
        }
        return true;
    }

    @NonNull
    private SpannableString getSpannableString(String duration) {
        // Expects H:MM:SS with two-digit later fields, e.g. "05:12:09": length 2 gives rounded
        // spans over 0-2, 3-5 and 6-8 and black colons at 2 and 5. A shorter string makes setSpan
        // throw IndexOutOfBoundsException.
        String[] timeFields = duration.split(":");
        int length = timeFields[0].length();
        SpannableString spannableString = new SpannableString(duration);
        RoundedTimeBackgroundSpan roundedTimeBackgroundSpan = new RoundedTimeBackgroundSpan(tvHopeNext.getContext(), tvHopeNext.getContext().getResources().getColor(R.color.black));
        roundedTimeBackgroundSpan.textSize = DensityUtil.sp2px(tvHopeNext.getContext(), 15);
        spannableString.setSpan(roundedTimeBackgroundSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span object each time, since setting the same object again on a Spannable moves it
        // instead of adding a second span.
        roundedTimeBackgroundSpan = new RoundedTimeBackgroundSpan(tvHopeNext.getContext(), tvHopeNext.getContext().getResources().getColor(R.color.black));
        roundedTimeBackgroundSpan.textSize = DensityUtil.sp2px(tvHopeNext.getContext(), 15);
        spannableString.setSpan(roundedTimeBackgroundSpan, length + 1, length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        roundedTimeBackgroundSpan = new RoundedTimeBackgroundSpan(tvHopeNext.getContext(), tvHopeNext.getContext().getResources().getColor(R.color.black));
        roundedTimeBackgroundSpan.textSize = DensityUtil.sp2px(tvHopeNext.getContext(), 15);
        spannableString.setSpan(roundedTimeBackgroundSpan, length + 4, length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(tvHopeNext.getContext().getResources().getColor(R.color.black)),
                length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(tvHopeNext.getContext().getResources().getColor(R.color.black)),
                length + 3, length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
