/*
 * Holds one pager page for each Card, built lazily by FragmentPagerAdapter through getItem. Each
 * page gets its card's id, its position and the shared scroll-to-bottom callback, and its tab
 * title is the card's title.
 */
package com.dalvinix.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvinix.mall.bean.Card;
import com.dalvinix.mall.fragment.DiscoverFragment;

import java.util.List;

/**
 * The home tab's pages: one DiscoverFragment a category, titled with the category's name. Only
 * the first page gets the cards JSON that the app was started with.
 */
public class DiscoverPagerAdapter extends FragmentPagerAdapter {
    private List<Card> items;
    private final String discoverDataJson;
    private final DiscoverFragment.ScrollBottomInfo scrollBottomInfo;

    public DiscoverPagerAdapter(FragmentManager fm, List<Card> items, String discoverDataJson,
                                DiscoverFragment.ScrollBottomInfo scrollBottomInfo) {
        super(fm);
        this.items = items;
        this.discoverDataJson = discoverDataJson;
        this.scrollBottomInfo = scrollBottomInfo;
    }

    /**
     * The list is replaced, not merged, and the pager is told to re-read its count and titles.
     */
    public void update(List<Card> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the start-up JSON and every other page gets null, so only the first page
        // starts with cards already loaded.
        return DiscoverFragment.newInstance(items.get(position).id, position,
                position == 0 ? discoverDataJson : null, scrollBottomInfo);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
}
