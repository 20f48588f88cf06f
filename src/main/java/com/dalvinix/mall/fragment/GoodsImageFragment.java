/*
 * Shows one product image from a URL. newInstance stores the URL in the fragment arguments, and
 * onCreateView reads it and loads it with Glide into a ResizableImageView, showing default_icon
 * while loading and on failure. The view and load are made once and reused on later onCreateView
 * calls. When the fragment stops being visible to the user, the image view's init is called.
 */
package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalvinix.mall.R;
import com.dalvinix.mall.widget.ResizableImageView;

public class GoodsImageFragment extends Fragment {
    private View fragmentView;
    private String imgUrl;
    private ResizableImageView goodsImage;

    public static GoodsImageFragment newInstance(String url) {
        GoodsImageFragment fragment = new GoodsImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.goods_image_fragment, container, false);
            // The URL comes only from the arguments set in newInstance, so the fragment must be
            // created through that factory.
            imgUrl = getArguments().getString("url");
            goodsImage = (ResizableImageView) fragmentView.findViewById(R.id.goodsImage);
            Glide.with(this).load(imgUrl).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(goodsImage);
        }

        // A previously returned view may still sit in its old container; it is detached because a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) fragmentView.getParent();
        if (parent != null) {
            parent.removeView(fragmentView);
        }

        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls that arrive before onCreateView has created the image view.
        if (!isVisibleToUser && goodsImage != null) {
            goodsImage.init();
        }
    }
}
