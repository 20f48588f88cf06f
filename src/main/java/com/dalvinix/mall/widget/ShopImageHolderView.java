/*
 * Supplies the banner's pages. createView makes one CENTER_CROP ImageView per holder, and UpdateUI
 * then loads the bean's image into it with Glide, falling back to default_icon. The click asks
 * GoodsNewActivity to show the entry at the same position in the images list.
 */
package com.dalvinix.mall.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.dalvinix.mall.GoodsNewActivity;
import com.dalvinix.mall.R;
import com.dalvinix.mall.bean.BannerBean;
import com.dalvinix.mall.bean.GoodsNewDataBean;

import java.util.ArrayList;

/**
 * One page of the goods banner: the image, filling the page. A tap shows that image on its own
 * page of the goods detail screen.
 */
public class ShopImageHolderView implements Holder<BannerBean> {
    /**
     * Indexed by banner position, so it must line up with the banner's list of BannerBean pages.
     */
    private final ArrayList<String> images;
    private ImageView imageView;

    public ShopImageHolderView(ArrayList<String> images, GoodsNewDataBean goodsNewDataBean) {
        this.images = images;
    }

    @Override
    public View createView(Context context) {
        // UpdateUI writes to this field, so createView must run first for each holder.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, BannerBean data) {
        Glide.with(context).load(data.image).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other context the tap does nothing.
                if (context instanceof GoodsNewActivity) {
                    ((GoodsNewActivity) context).showImage(images.get(position));
                }
            }
        });
    }
}
