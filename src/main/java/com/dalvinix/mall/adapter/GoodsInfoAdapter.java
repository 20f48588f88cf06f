/*
 * Turns the goods detail blocks into RecyclerView rows. A block's type string selects the view
 * type through its index in TYPES, that index selects the holder in onCreateViewHolder, and
 * onBindViewHolder fills the row from the block (card, coupon) or from the shared goodsNewDataBean
 * (banner, name). Name rows pass special-price status changes out through
 * ParticularStatusCallback. When a row is recycled, its images are dropped and a name row's timer
 * is cancelled.
 */
package com.dalvinix.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinix.mall.R;
import com.dalvinix.mall.adapter.holder.BaseHolder;
import com.dalvinix.mall.adapter.holder.GoodsBannerHolder;
import com.dalvinix.mall.adapter.holder.GoodsCardHolder;
import com.dalvinix.mall.adapter.holder.GoodsCouponHolder;
import com.dalvinix.mall.adapter.holder.GoodsGroupBuyHolder;
import com.dalvinix.mall.adapter.holder.GoodsMoreShareHolder;
import com.dalvinix.mall.adapter.holder.GoodsNameHolder;
import com.dalvinix.mall.bean.GoodsBlockBean;
import com.dalvinix.mall.bean.GoodsNewDataBean;
import com.dalvinix.mall.bean.ShareCopyInfoBean;
import com.dalvinix.mall.fragment.BaseFragment;
import com.dalvinix.mall.utils.UrlJumpUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * The goods detail list: one row a GoodsBlockBean, its holder chosen by the block's type. Rows
 * of unknown types stay empty.
 */
public class GoodsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The view type of a row is its type's index here; goods_timelimit rows use the name row. */
    private static final List<String> TYPES = Arrays.asList("banner", "name", "card", "coupon", "group_buy", "more_share");

    private final Context context;
    private final List<GoodsBlockBean> blocks;
    private final List<ShareCopyInfoBean> shareCopyInfos;
    public int shareCopyCount;
    /**
     * Public data shared by banner and name rows: banner holders receive it when they are created,
     * and both kinds read it again at every bind, so it must be set before those rows appear.
     */
    public GoodsNewDataBean goodsNewDataBean;
    private ParticularStatusCallback particularStatusCallback;

    /**
     * The method name is spelled as it stands; GoodsNameHolder's refresh hook forwards into it.
     */
    public interface ParticularStatusCallback {
        void onPaticularStatusChange(int particularStatus);
    }

    public GoodsInfoAdapter(Context context, List<GoodsBlockBean> blocks, List<ShareCopyInfoBean> shareCopyInfos, int shareCopyCount) {
        this.context = context;
        this.blocks = blocks;
        this.shareCopyInfos = shareCopyInfos;
        this.shareCopyCount = shareCopyCount;
    }

    public void setParticularStatusCallback(ParticularStatusCallback particularStatusCallback) {
        this.particularStatusCallback = particularStatusCallback;
    }

    @Override
    public int getItemViewType(int position) {
        String type = blocks.get(position).type;
        // indexOf gives 0 to 5 for the listed types and -1 for anything else; "goods_timelimit"
        // becomes "name", which is index 1, and an unlisted type such as "video" gives -1 and so
        // reaches the default case.
        return TYPES.indexOf("goods_timelimit".equals(type) ? "name" : type);
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The case numbers follow the order of TYPES, so the two must change together.
        switch (viewType) {
            case 0:
                return new GoodsBannerHolder(inflater.inflate(R.layout.goods_banner_item, parent, false), goodsNewDataBean);
            case 1:
                return new GoodsNameHolder(inflater.inflate(R.layout.goods_name_item, parent, false), new WeakReference<>(context),
                        new GoodsNameHolder.ParticularPriceRefresh() {
                            @Override
                            public void particularActivityGoing(int pStatus) {
                                if (particularStatusCallback != null) {
                                    particularStatusCallback.onPaticularStatusChange(pStatus);
                                }
                            }
                        });
            case 2:
                // Card holders are tied to the fragment whose view is this list; the cast assumes
                // that fragment is a BaseFragment and that it was found.
                Fragment fragment = hostFragment(parent);
                return GoodsCardHolder.getHolder(context, parent, ((BaseFragment) fragment).getPageUrl(), fragment);
            case 3:
                return new GoodsCouponHolder(inflater.inflate(R.layout.goods_coupon_item, parent, false));
            case 4:
                return new GoodsGroupBuyHolder(inflater.inflate(R.layout.goods_group_buy_item, parent, false));
            case 5:
                return new GoodsMoreShareHolder(inflater.inflate(R.layout.goods_more_share_item, parent, false));
            default:
                return new BaseHolder(new View(context));
        }
    }

    /** The fragment whose view is the list: the card images load for its lifetime. */
    private Fragment hostFragment(ViewGroup list) {
        // The context must be a FragmentActivity. A fragment matches only when its root view is
        // the RecyclerView itself; if none matches, the result is null.
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == list) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsBlockBean block = blocks.get(position);
        // Group-buy, more-share and unknown-type rows get no data here.
        if (holder instanceof GoodsBannerHolder) {
            ((GoodsBannerHolder) holder).setData(goodsNewDataBean.banners);
        } else if (holder instanceof GoodsNameHolder) {
            ((GoodsNameHolder) holder).initData(goodsNewDataBean);
        } else if (holder instanceof GoodsCardHolder) {
            ((GoodsCardHolder) holder).setData(block.card, position);
        } else if (holder instanceof GoodsCouponHolder) {
            ((TextView) holder.itemView.findViewById(R.id.couponTitle)).setText(block.title);
            ((GoodsCouponHolder) holder).couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A coupon tap jumps to the block's url, with the activity's "page_url" extra
                    // as the source page, so the context must be an Activity.
                    UrlJumpUtils.urlJump(((Activity) context).getIntent().getStringExtra("page_url"), context, block.url);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // BaseHolder subclasses let go of their images; a name holder also cancels its timer so it
        // stops running for a row that has left the screen.
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).removeImage();
        }
        if (holder instanceof GoodsNameHolder) {
            ((GoodsNameHolder) holder).cancelTimer();
        }
    }
}
