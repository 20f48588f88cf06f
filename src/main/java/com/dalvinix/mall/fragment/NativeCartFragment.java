package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinix.mall.R;

/**
 * The 购物车 tab, the shopping cart.
 */
public class NativeCartFragment extends Fragment {

    /**
     * The goods ids chosen for the cart by the last intent that opened the main screen.
     */
    public static String[] selectedIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_native_cart, container, false);
    }
}
