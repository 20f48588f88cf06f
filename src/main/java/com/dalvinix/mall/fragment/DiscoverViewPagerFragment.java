/*
 * Shows discovery categories as tabbed pages. onCreateView inflates and binds the layout once and
 * builds a DiscoverPagerAdapter over items. initData then picks the category source: JSON passed
 * in the activity intent, a network load through DiscoverFragmentP, or the cached JSON when
 * offline. Whichever source answers, setDiscoverCateData fills the adapter and the TabLayout, and
 * presenter results come back through getDiscoverBean and onError. The ScrollBottomInfo callbacks
 * getValue and getStatus drive the position counter and switch between the back-to-top button and
 * the progress circle. Tapping back-to-top posts a GoTop event on the default EventBus, carrying
 * the current page index.
 */
package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvinix.mall.R;
import com.dalvinix.mall.adapter.DiscoverPagerAdapter;
import com.dalvinix.mall.bean.Card;
import com.dalvinix.mall.bean.DiscoverBean;
import com.dalvinix.mall.cache.DiscoverCateCache;
import com.dalvinix.mall.event.BaseEvent;
import com.dalvinix.mall.presenter.DiscoverFragmentP;
import com.dalvinix.mall.utils.CheckNetWorkUtils;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.view.DiscoverFragmentV;
import com.dalvinix.mall.widget.TabLayout;
import com.dalvinix.mall.widget.ViewPageSearchView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverViewPagerFragment extends BaseFragment implements DiscoverFragmentV, DiscoverFragment.ScrollBottomInfo {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.back_top)
    FrameLayout frameLayoutbackTop;

    @BindView(R.id.progress_circle)
    FrameLayout frameLayoutProgressCircle;

    @BindView(R.id.vis_index)
    TextView tvPositionIndex;

    @BindView(R.id.list_count)
    TextView tvCountTotal;

    @BindView(R.id.my_search_view)
    View mySearchView;

    @BindView(R.id.indicator)
    TabLayout indicator;

    /**
     * Root view cached across onCreateView calls, so inflation, binding and setup run once per
     * fragment instance.
     */
    private View fragmentView;

    DiscoverPagerAdapter discoverPagerAdapter;

    /**
     * The adapter starts with this empty list. setDiscoverCateData later replaces the field with
     * the first block's items and hands them over through update.
     */
    List<Card> items = new ArrayList<>();

    private String discoverCateJson;

    private String discoverDataJson;

    private DiscoverFragmentP discoverFragmentP;

    private View network_error_view;

    DiscoverCateCache discoverCateCache;

    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls only the detach from the old parent below runs, and the existing view is
        // returned.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_discover_viewpager, container, false);
            ButterKnife.bind(this, fragmentView);

            // discoverDataJson must be read before the adapter is built because it is a
            // constructor argument.
            if (this.getActivity().getIntent() != null) {
                discoverDataJson = this.getActivity().getIntent().getStringExtra("discoverDataJson");
            }

            discoverPagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager(), items, discoverDataJson, this);

            viewPager.setAdapter(discoverPagerAdapter);
            indicator.setTabFillWidth(!indicator.IsTabFillWidth());

            // gson and discoverCateCache must exist before initData runs, because its offline
            // branch uses both without null checks.
            gson = new GsonBuilder().create();
            discoverCateCache = new DiscoverCateCache(getActivity());

            initTopView();
            initData();
            eventLisnter();
        }
        // A view returned earlier may still be attached to the previous container, and a view can
        // have only one parent, so it is removed before being handed back.
        ViewGroup parent = (ViewGroup) fragmentView.getParent();
        if (parent != null) {
            parent.removeView(fragmentView);
        }
        return fragmentView;
    }

    private void eventLisnter() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Both bottom indicators are hidden as soon as the user starts swiping between pages.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    frameLayoutbackTop.setVisibility(View.GONE);
                    frameLayoutProgressCircle.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadData() {
        discoverFragmentP.loadDiscovePageCates(true);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The presenter is attached before any load, so its results reach getDiscoverBean or
        // onError on this fragment.
        discoverFragmentP = new DiscoverFragmentP(getActivity());
        discoverFragmentP.attachView(this);

        if (this.getActivity().getIntent() != null) {
            discoverCateJson = this.getActivity().getIntent().getStringExtra("discoverCateJson");
        }

        // JSON from the intent takes priority: it is saved to the cache and parsed directly, with
        // no network request.
        if (!TextUtils.isEmpty(discoverCateJson)) {
            if (discoverCateCache != null && gson != null) {
                discoverCateCache.saveDiscoverCateJson(discoverCateJson);
                DiscoverBean discoverBean = gson.fromJson(discoverCateJson, DiscoverBean.class);
                if (discoverBean != null) {
                    setDiscoverCateData(discoverBean);
                }
            }
        } else {
            if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
                loadData();
            } else {
                // Offline fallback: the last saved JSON is parsed. If that yields no bean, the
                // error view is shown instead of empty tabs.
                DiscoverBean discoverBean = gson.fromJson(discoverCateCache.getDiscoverCateJson(), DiscoverBean.class);
                if (discoverBean != null) {
                    setDiscoverCateData(discoverBean);
                } else {
                    showErrorNetWork();
                }
            }
        }
    }

    /**
     * 初始化搜索栏
     */
    public void initTopView() {
        // Constructed only for its effect on mySearchView; the instance itself is not kept.
        new ViewPageSearchView(getActivity(), mySearchView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.back_top)
    void goBackTop(View view) {
        // The current page index lets receivers of the event tell which page should scroll back to
        // its top.
        GoTop goTop = new GoTop(true);
        goTop.position = viewPager.getCurrentItem();
        EventBus.getDefault().post(goTop);
    }

    /**
     * Event posted on EventBus; the NEED_TO_TOP tag is passed to BaseEvent's constructor.
     */
    class GoTop extends BaseEvent {
        int position;
        boolean isGoTop;

        public GoTop(boolean isGoTop) {
            super(NEED_TO_TOP);
            this.isGoTop = isGoTop;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData. The null check covers a fragment whose view was never
        // created.
        if (discoverFragmentP != null)
            discoverFragmentP.detachView();
    }

    public static final String NEED_TO_TOP = "need_goto_top";

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        IncidentRecordUtils.recordIncidentNew(getActivity(), "4", "11");
    }

    /**
     * 设置Items栏目
     */
    private void setDiscoverCateData(DiscoverBean discoverBean) {
        // Only ret 0 is applied; any other code leaves the tabs and pager as they were. Only the
        // first block's items become pages, and the one-screen tab count equals their number. For
        // example, a first block with 5 items gives 5 tabs that share one screen width.
        if (discoverBean.getRet() == 0) {
            items = discoverBean.getData().getBlock().get(0).items;
            indicator.setTabMode(TabLayout.MODE_SCREEN_COUNT);
            discoverPagerAdapter.update(items);
            indicator.setOneScreenTabCount(items.size());
            // The tabs are linked to the pager only after the adapter has received the new items.
            indicator.setupWithViewPager(viewPager);

            indicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示网络(链接)错误视图
     */
    private void showErrorNetWork() {
        // A ViewStub can be inflated only once, so the inflated view is kept and later shown again
        // just by changing its visibility.
        if (network_error_view == null) {
            ViewStub vs = (ViewStub) fragmentView.findViewById(R.id.network_error_view);
            network_error_view = vs.inflate();

            // Tapping the error view hides it, brings back the tabs and pager, and retries the
            // network load.
            network_error_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    network_error_view.setVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    loadData();
                }
            });
        } else {
            network_error_view.setVisibility(View.VISIBLE);
        }

        // Both branches end here, hiding tabs and pager so only the error view is visible.
        indicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void getDiscoverBean(DiscoverBean discoverBean) {
        // A good response (ret 0) is serialized back into the cache so the offline path in
        // initData can restore it.
        if (discoverBean != null) {
            // Nothing happens for a null bean, or before the cache and Gson exist. A bean with a
            // non-zero ret is neither cached nor applied, since setDiscoverCateData ignores it.
            if (discoverCateCache != null && gson != null) {
                if (discoverBean.getRet() == 0)
                    discoverCateCache.saveDiscoverCateJson(gson.toJson(discoverBean));
                setDiscoverCateData(discoverBean);
            }
        }
    }

    @Override
    public void onError(String msg, String errCode) {
        // Every presenter error, whatever its message or code, switches to the network error view.
        showErrorNetWork();
    }

    @Override
    public void getValue(int total, int position) {
        // For example, getValue(40, 12) shows 12 as the position and 40 as the total.
        tvPositionIndex.setText("" + position);
        tvCountTotal.setText("" + total);
    }

    @Override
    public void getStatus(boolean isDone, boolean isValid) {
        // When isValid is false both indicators are hidden. Otherwise isDone chooses back-to-top
        // (true) or the progress circle (false), so at most one of them is ever visible.
        if (isValid) {
            if (isDone) {
                frameLayoutbackTop.setVisibility(View.VISIBLE);
                frameLayoutProgressCircle.setVisibility(View.GONE);
            } else {
                frameLayoutProgressCircle.setVisibility(View.VISIBLE);
                frameLayoutbackTop.setVisibility(View.GONE);
            }
        } else {
            frameLayoutbackTop.setVisibility(View.GONE);
            frameLayoutProgressCircle.setVisibility(View.GONE);
        }
    }
}
