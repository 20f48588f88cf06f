/*
 * Shows the goods that match the "keyword" extra in a three-column grid, loaded with POST search
 * requests. Every request asks for the first count results; count starts at 10 and grows by 10 on
 * each load-more. goodsListAddData appends only the results beyond what the list already holds,
 * and because goodsList is shared with the adapter, the grid grows in place. size holds the list
 * length from before a load-more; when a reply adds nothing, the list is marked as fully loaded
 * and later load-more calls do nothing. Pull-to-refresh repeats the request with the current count
 * and no loading dialog.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.VolleyError;
import com.dalvinix.mall.adapter.SearchProductAdapter;
import com.dalvinix.mall.bean.SearchBean;
import com.dalvinix.mall.bean.SearchGoodsBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.listener.OnRecyclerViewItemClickListener;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.utils.ToastUtils;
import com.dalvinix.mall.widget.ItemDecorationDivider;
import com.dalvinix.mall.widget.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListActivity extends BaseAppCompatActivity implements GsonRequestHelper.OnResponseListener {
    private RecyclerView product_recyclerview;
    private SearchProductAdapter adapter;
    /**
     * Shared with the adapter and never replaced, so appending to it and calling
     * notifyDataSetChanged is enough to update the grid.
     */
    private List<SearchGoodsBean> goodsList = new ArrayList<SearchGoodsBean>();
    private SwipeRefreshLoadLayout swipeRefreshLayout;
    /**
     * The list length from just before the latest load-more; onSuccess compares it with the new
     * length.
     */
    private int size = 0;
    private boolean isHasLoadAll = false;
    /**
     * The limit sent to the server. It only grows, by 10 per load-more.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_list);
        setTitle(getResources().getString(R.string.title_search_product));
        product_recyclerview = (RecyclerView) findViewById(R.id.product_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLoadLayout) findViewById(R.id.recycler_swipe);

        setProductRecyclerView(product_recyclerview, goodsList);
        // The intent must carry extras; this final keyword is captured by both listeners.
        final String keyword = getIntent().getExtras().getString("keyword");
        search(keyword, String.valueOf(count), true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With an unchanged count the server returns no more results than the list already
                // holds, so nothing new is appended.
                search(keyword, String.valueOf(count), false);
            }
        });
        swipeRefreshLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isHasLoadAll) {
                    // Example: with 10 goods shown, size becomes 10 and count becomes 20, so a
                    // reply of 20 results appends items 10 to 19.
                    size = goodsList.size();
                    count += 10;
                    search(keyword, String.valueOf(count), true);
                }
            }
        });
        IncidentRecordUtils.recordIncidentNew(this, "1", "20");
    }

    /**
     * 搜索商品
     * @param keyword
     * @param limit
     * @param isNeedShowLoadingProgress
     */
    private void search(String keyword, String limit, boolean isNeedShowLoadingProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("keyword", keyword);
        params.put("query", "goods");
        params.put("limit", limit);
        // Each search uses a new helper; replies arrive in onSuccess or onError on this activity.
        GsonRequestHelper request = new GsonRequestHelper(this);
        request.sendPOSTRequest(ApiDefine.KRAPI_SEARCH, SearchBean.class, params, isNeedShowLoadingProgress, null);
        request.setOnResponseListener(this);
    }

    /**
     * 初始化商品列表的三列网格
     * @param recyclerView recyclerView
     * @param goodsList goodsList
     */
    private void setProductRecyclerView(RecyclerView recyclerView, List<SearchGoodsBean> goodsList) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDecorationDivider(this,
                R.drawable.recycler_view_divide, 0));
        adapter = new SearchProductAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(int position) {
                IncidentRecordUtils.recordIncidentNew(ProductListActivity.this, "2", "20.1." + (position + 1));
                Intent intent = new Intent(ProductListActivity.this, UrlWebViewActivity.class);
                // The 1-based position goes into both the event id and the url, so position 0 adds
                // "?spm=20.1.1".
                intent.putExtra("url", goodsList.get(position).getGoods_url()
                        + "?spm=20.1." + (position + 1));
                intent.putExtra("isFirstLoad", true);
                ProductListActivity.this.startActivity(intent);
            }
        });
    }


    @Override
    public void onSuccess(Object response) {
        if (response == null) return;
        if (response instanceof SearchBean) {
            SearchBean responseInfo = (SearchBean) response;
            // Only a reply with ret 0 changes the list and stops the indicators.
            if (responseInfo.getRet() == 0) {
                goodsListAddData(responseInfo.getData().getGoods());
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setLoadMore(false);
                swipeRefreshLayout.setRefreshing(false);
                // Example: size 10, and the reply again holds 10 results; nothing is appended, the
                // length stays 10, so the list is marked as fully loaded.
                if (size == goodsList.size()) {
                    ToastUtils.makeText(this, getResources().getString(R.string.title_load_finished)).show();
                    isHasLoadAll = true;
                }
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        // The indicators end so the user can pull or scroll to ask again.
        swipeRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(this, "加载失败，请稍后再试").show();
    }

    /**
     * 只追加返回结果中尚未显示的商品
     * @param data data
     */
    private void goodsListAddData(List<SearchGoodsBean> data) {
        List<SearchGoodsBean> goods = new ArrayList<SearchGoodsBean>();
        // The loop starts at the current list length. With 10 shown and 14 returned, it appends
        // indices 10 to 13; if 10 or fewer are returned, it appends nothing.
        for (int i = goodsList.size(), iL = data.size(); i < iL; i++) {
            goods.add(data.get(i));
        }
        Log.e("size 5:", String.valueOf(goods.size()));
        goodsList.addAll(goods);
    }
}
