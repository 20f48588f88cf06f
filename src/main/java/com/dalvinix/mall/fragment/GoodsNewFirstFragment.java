/*
 * Holds the scrolling body of a goods detail page: a CustomRecyclerView with a LinearLayoutManager
 * shows GoodsBlockBean rows through GoodsInfoAdapter. Callers fill it with initData and
 * addBlockBean only after onCreateView, because both use the adapter created there. While the list
 * scrolls, the fragment tells its GoodsNewActivity host whether the first visible row has reached
 * tabPos. It also forwards the adapter's particular-status changes to that host.
 */
package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinix.mall.GoodsNewActivity;
import com.dalvinix.mall.R;
import com.dalvinix.mall.adapter.GoodsInfoAdapter;
import com.dalvinix.mall.bean.GoodsBlockBean;
import com.dalvinix.mall.bean.GoodsNewDataBean;
import com.dalvinix.mall.bean.ShareCopyInfoBean;
import com.dalvinix.mall.utils.LogUtils;
import com.dalvinix.mall.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsNewFirstFragment extends BaseFragment {
    private View fragmentView;
    private CustomRecyclerView recyclerView;
    public List<GoodsBlockBean> goodsBlockBeanList = new ArrayList<>();
    public GoodsInfoAdapter goodsInfoAdapter;
    public int shareCopyCount;
    /**
     * Row index at which the host's tab view switches on. The large default keeps it off until
     * setTabPos is called.
     */
    private int tabPos = 100000;

    public static GoodsNewFirstFragment newInstance() {
        return new GoodsNewFirstFragment();
    }

    private List<ShareCopyInfoBean> shareCopyInfoBeanList = new ArrayList<>();

    @Override
    public String getPageUrl() {
        return getActivity().getIntent().getStringExtra("page_url");
    }

    public LinearLayoutManager linearLayoutManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.goods_new_first_fragment, container, false);
            recyclerView = (CustomRecyclerView) fragmentView.findViewById(R.id.recyclerView);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter gets the current shareCopyCount value at construction. Later changes
            // reach it only through setShareCopyCount.
            goodsInfoAdapter = new GoodsInfoAdapter(getActivity(), goodsBlockBeanList, shareCopyInfoBeanList, shareCopyCount);
            goodsInfoAdapter.setParticularStatusCallback(new GoodsInfoAdapter.ParticularStatusCallback() {
                @Override
                public void onPaticularStatusChange(int particularStatus) {
                    // The host is notified only when it is a GoodsNewActivity; otherwise the
                    // change is dropped.
                    if (getActivity() != null && getActivity() instanceof GoodsNewActivity) {
                        ((GoodsNewActivity) getActivity()).onParticularStatusChange(particularStatus);
                    }
                }
            });

            recyclerView.setAdapter(goodsInfoAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LogUtils.e("TAG", " scroll =  - " + ViewCompat.canScrollVertically(recyclerView, 1));
                    // Checked on every scroll callback. For example, with tabPos 3, a first
                    // visible row of 3 or more calls changeTabView(true, 0), and row 2 calls
                    // changeTabView(false, 0).
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= tabPos) {
                        ((GoodsNewActivity) getActivity()).changeTabView(true, 0);
                    } else {
                        ((GoodsNewActivity) getActivity()).changeTabView(false, 0);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
        ViewGroup parent = (ViewGroup) fragmentView.getParent();
        if (parent != null) {
            parent.removeView(fragmentView);
        }
        return fragmentView;
    }

    public void initData(GoodsNewDataBean goodsNewDataBean) {
        // Marker rows carrying only a type are added in a fixed order before the server blocks:
        // banner when any banners exist, then time-limit, then name. For example, banners, a name
        // and 3 blocks give 5 rows: banner, name, then the 3 blocks. Rows are appended to the
        // existing list, so a second call repeats them.
        if (goodsNewDataBean.banners.size() > 0) {
            GoodsBlockBean goodsBlockBean = new GoodsBlockBean();
            goodsBlockBean.type = "banner";
            goodsBlockBeanList.add(goodsBlockBean);
        }
        if (goodsNewDataBean.goods_timelimit != null) {
            GoodsBlockBean goodsBlockBean = new GoodsBlockBean();
            goodsBlockBean.type = "goods_timelimit";
            goodsBlockBeanList.add(goodsBlockBean);
        }
        if (!TextUtils.isEmpty(goodsNewDataBean.name)) {
            GoodsBlockBean goodsBlockBean = new GoodsBlockBean();
            goodsBlockBean.type = "name";
            goodsBlockBeanList.add(goodsBlockBean);
        }

        goodsBlockBeanList.addAll(goodsNewDataBean.block);
        // The full data bean is handed to the adapter alongside the rows before the refresh.
        goodsInfoAdapter.goodsNewDataBean = goodsNewDataBean;
        goodsInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one row at the end and refreshes the whole list.
     */
    public void addBlockBean(GoodsBlockBean goodsBlockBean) {
        goodsBlockBeanList.add(goodsBlockBean);
        goodsInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made by a caller appear on the next adapter refresh.
     */
    public List<GoodsBlockBean> getGoodsBlockBeanList() {
        return goodsBlockBeanList;
    }

    public int getBlockSize() {
        return goodsBlockBeanList.size();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        // Letting the adapter go recycles every row, which stops the special price countdown.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    /**
     * Takes effect from the next scroll callback; nothing is re-evaluated when it is set.
     */
    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    public List<ShareCopyInfoBean> getShareCopyInfoBeanList() {
        return shareCopyInfoBeanList;
    }

    public void setShareCopyInfoBeanList(List<ShareCopyInfoBean> shareCopyInfoBeanList) {
        this.shareCopyInfoBeanList = shareCopyInfoBeanList;
    }

    public int getShareCopyCount() {
        return shareCopyCount;
    }

    /**
     * Also pushes the value into the adapter, which exists only after onCreateView, so this must
     * be called after the view is created.
     */
    public void setShareCopyCount(int shareCopyCount) {
        this.shareCopyCount = shareCopyCount;
        goodsInfoAdapter.shareCopyCount = shareCopyCount;
    }

}
