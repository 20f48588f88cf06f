/*
 * Inflates the fragment_sight layout as the tab's whole view; the fragment holds no state and
 * loads no data of its own.
 */
package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinix.mall.R;

/**
 * The 发现 tab, the discovery page.
 */
public class SightFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sight, container, false);
    }
}
