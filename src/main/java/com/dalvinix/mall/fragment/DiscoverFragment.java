/*
 * onCreateView fills the list from the start JSON in the arguments, or else requests the first
 * page. Each scroll event reports progress to the ScrollBottomInfo and, at the end of the list,
 * requests the next page using the number of cards already held as its offset. Every answer goes
 * through showCards, which appends to the cards list that CardAdapter reads. From onCreate to
 * onDestroy the fragment listens on EventBus for GoTop, which scrolls the matching page back to
 * its top.
 */
package com.dalvinix.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.dalvinix.mall.R;
import com.dalvinix.mall.adapter.holder.GoodsCardHolder;
import com.dalvinix.mall.bean.Card;
import com.dalvinix.mall.bean.DiscoverBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.ToastUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One category's page of the home tab: its sale cards, a page at a time from the server (the first
 * page of the first category may come with the app's start). As the list scrolls it reports the
 * last visible position over the total and whether the counter or back-to-top should show.
 */
public class DiscoverFragment extends BaseFragment {
    /**
     * Sent as the limit of every page request.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private final List<Card> cards = new ArrayList<>();
    /**
     * The server's count from the last good answer; it stays 0 until one arrives, and with 0 the
     * scroll check never asks for more.
     */
    private int total;
    /**
     * True while a page request is out, so scrolling cannot start a second one; both success and
     * error clear it.
     */
    private boolean loading;
    private ScrollBottomInfo scrollBottomInfo;

    /**
     * What the page reports to the tab around it while it scrolls.
     */
    public interface ScrollBottomInfo {
        void getValue(int total, int position);

        /**
         * isValid: the list has left its top, so an indicator shows; isDone: scrolling has stopped
         * (back-to-top) rather than still going (the counter).
         */
        void getStatus(boolean isDone, boolean isValid);
    }

    public static DiscoverFragment newInstance(String cateId, int position, String discoverDataJson,
                                               ScrollBottomInfo scrollBottomInfo) {
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putString("cate_id", cateId);
        args.putInt("position", position);
        args.putString("discoverDataJson", discoverDataJson);
        fragment.setArguments(args);
        fragment.scrollBottomInfo = scrollBottomInfo;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so GoTop events reach the fragment for its
        // whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.discover_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CardAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onListScrolled();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled();
            }
        });
        // cards outlives the view, so a recreated view shows what is held and loads nothing. Only
        // an empty list uses the start JSON or a request.
        if (cards.isEmpty()) {
            String discoverDataJson = getArguments().getString("discoverDataJson");
            if (!TextUtils.isEmpty(discoverDataJson)) {
                showCards(new Gson().fromJson(discoverDataJson, DiscoverBean.class));
            } else {
                loadCards();
            }
        }
        return view;
    }

    /**
     * Only the page on show reports; reaching the last card loads the next page, if any.
     */
    private void onListScrolled() {
        if (!getUserVisibleHint()) {
            return;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        // Reports a one-based count: with the last visible index 9 of 30 cards, the call is
        // getValue(30, 10).
        scrollBottomInfo.getValue(total, last + 1);
        scrollBottomInfo.getStatus(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE,
                layoutManager.findFirstVisibleItemPosition() > 0);
        // With 10 cards of 25, reaching index 9 requests offset 10. Once 25 cards are held,
        // cards.size() < total fails and loading stops.
        if (!loading && last >= cards.size() - 1 && cards.size() < total) {
            loadCards();
        }
    }

    private void loadCards() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", getArguments().getString("cate_id"));
        params.put("offset", String.valueOf(cards.size()));
        params.put("limit", String.valueOf(PAGE_SIZE));
        GsonRequestHelper helper = new GsonRequestHelper(getActivity());
        helper.sendPOSTRequest(ApiDefine.KRAPI_DISCOVER_CARDS, DiscoverBean.class, params, false, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                loading = false;
                showCards((DiscoverBean) obj);
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                // The answer can arrive after the fragment has left its activity, and a toast then
                // has no context.
                if (getActivity() != null) {
                    ToastUtils.makeText(getActivity(), "加载失败，请稍后再试").show();
                }
            }
        });
    }

    private void showCards(DiscoverBean discoverBean) {
        // A refused or missing answer adds nothing and leaves total unchanged; loading has already
        // been cleared, so the next scroll to the end retries.
        if (discoverBean == null || discoverBean.getRet() != 0) {
            return;
        }
        total = discoverBean.getData().getCount();
        // Only the first block's items are used.
        List<Card> items = discoverBean.getData().getBlock().get(0).items;
        // The old size is where the new cards start: 10 held plus 10 received are announced as
        // inserted at positions 10 to 19.
        int start = cards.size();
        cards.addAll(items);
        // The view may already be gone; the cards are still kept and show when a new view's
        // adapter reads them.
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyItemRangeInserted(start, items.size());
        }
    }

    @Subscribe
    public void onGoTop(DiscoverViewPagerFragment.GoTop goTop) {
        // Every page receives the event, and only the one whose position argument matches scrolls.
        // It then reports (true, false) because the list is back at its top.
        if (goTop.isGoTop && goTop.position == getArguments().getInt("position") && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            scrollBottomInfo.getStatus(true, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that showCards and onGoTop skip the view while none exists.
        recyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nothing happens on becoming visible, because onCreateView starts the loading.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * The cards, each shown by a GoodsCardHolder.
     */
    private class CardAdapter extends RecyclerView.Adapter<GoodsCardHolder> {
        @Override
        public GoodsCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes the page address so the holder can record its incidents under this fragment.
            return GoodsCardHolder.getHolder(getActivity(), parent, getPageUrl(), DiscoverFragment.this);
        }

        @Override
        public void onBindViewHolder(GoodsCardHolder holder, int position) {
            holder.setData(cards.get(position), position);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public void onViewRecycled(GoodsCardHolder holder) {
            // Called when a holder leaves the screen, before it is bound to another card.
            holder.removeImage();
        }
    }
}
