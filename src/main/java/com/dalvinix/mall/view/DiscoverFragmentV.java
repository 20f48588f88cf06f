package com.dalvinix.mall.view;

import com.dalvinix.mall.bean.DiscoverBean;

/**
 * What the home tab shows of its presenter's answers.
 */
public interface DiscoverFragmentV {
    void getDiscoverBean(DiscoverBean discoverBean);

    void onError(String msg, String errCode);
}
