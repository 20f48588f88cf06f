/*
 * Puts a ConvenientBanner inside a RecyclerView row. The constructor sets the page indicator and
 * makes the banner as tall as the display is wide. setData then replaces the page list and
 * rebuilds a matching list of image addresses. It hands both lists, together with the
 * GoodsNewDataBean given at construction, to each ShopImageHolderView page.
 */
package com.dalvinix.mall.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.BannerBean;
import com.dalvinix.mall.bean.GoodsNewDataBean;
import com.dalvinix.mall.utils.DensityUtil;
import com.dalvinix.mall.widget.ShopImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class GoodsBannerHolder extends RecyclerView.ViewHolder {
    ConvenientBanner convenientBanner;
    GoodsNewDataBean goodsNewDataBean;

    List<BannerBean> bannerBeanList = new ArrayList<>();
    /**
     * Image field of each BannerBean, kept in the same order as bannerBeanList.
     */
    ArrayList<String> goodsImages = new ArrayList<>();

    public GoodsBannerHolder(View itemView,GoodsNewDataBean goodsNewDataBean) {
        super(itemView);
        convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // Changes the existing layout params in place, so the height in pixels equals the display
        // width, e.g. 1080 px tall on a 1080 px wide screen.
        convenientBanner.getLayoutParams().height = DensityUtil.getDisplyaMetrics(itemView.getContext()).widthPixels;
        this.goodsNewDataBean =  goodsNewDataBean;
    }

    /**
     * 设置数据
     */
    public void setData(List<BannerBean> list) {
        // Clearing before refilling makes a second setData replace the pages instead of appending
        // to them.
        bannerBeanList.clear();
        bannerBeanList.addAll(list);
        goodsImages.clear();
        for (int i=0; i< bannerBeanList.size(); i++) {
            goodsImages.add(bannerBeanList.get(i).image);
        }
         // Every page holder receives the whole goodsImages list rather than its own entry, while
         // the pages themselves come from bannerBeanList.
         convenientBanner.setPages(new CBViewHolderCreator<ShopImageHolderView>() {
            @Override
             public ShopImageHolderView createHolder() {
                return new ShopImageHolderView(goodsImages,goodsNewDataBean);
             }
        }, bannerBeanList);
        convenientBanner.notifyDataSetChanged();

    }
}
