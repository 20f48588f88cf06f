/*
 * Shows a two-column staggered grid of products for one category, with tabs for six sort orders,
 * and loads it page by page from a POST endpoint. cateClick picks the sort and sets currentType,
 * and getProductList sends the paged request. Its success callback merges each page into a cached
 * bean kept per sort, so switching back to a sort reuses pages already loaded without a new
 * request. productList and cateList are the lists the adapter reads, and they are refilled from
 * whichever bean belongs to the current sort. A scroll listener asks for the next page at the
 * bottom of the list and drives a position counter and a back-to-top button.
 */
package com.dalvinix.mall;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalvinix.mall.adapter.GridThreeProductAdapter;
import com.dalvinix.mall.bean.GridStoreCategrayBaseBean;
import com.dalvinix.mall.bean.GridStoreCategrayBean;
import com.dalvinix.mall.bean.GridStoreProductBaseBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.LogUtils;
import com.dalvinix.mall.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for a category's product grid; its sort tabs and its back-to-top button pass their
 * views to the public cateClick and topClick methods.
 */
public class StoreClassifyThreeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Product grid; it is hidden in favour of networkErrorView when the current sort has nothing
     * to show.
     */
    private RecyclerView grid_store_three_classify_recyclerview;

    /**
     * The newest-goods tab; init passes it to cateClick so the first page loads when the screen
     * opens.
     */
    private LinearLayout cateNewLayout;
    /**
     * Holds one of the SORT_TYPE constants and stays null until the first cateClick;
     * getProductList switches on it, so it must be set before any request.
     */
    private String currentType;

    /**
     * The list the adapter shows, cleared and refilled from the current sort's cached bean on each
     * switch or page load.
     */
    private List<GridStoreProductBaseBean> productList = new ArrayList<>();
    /**
     * Replaced by a new instance on the first page of a sort and on the newest or sales tabs, so
     * callers must read this field again rather than keep an old reference.
     */
    private GridThreeProductAdapter adapter;
    /**
     * Tracks the grid's current layout manager; setVisIndex and the progress counter read it, so
     * code that swaps the manager reassigns this field.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    /**
     * Local keys for the six sort orders; getProductList turns them into the server's type and
     * sort values, which differ, e.g. SORT_TYPE_SALES "6" is sent as type "4".
     */
    private static final String SORT_TYPE_NEW_GOODS = "1";
    private static final String SORT_TYPE_SALES = "6";
    private static final String SORT_TYPE_PROFIT_UP = "2";
    private static final String SORT_TYPE_PROFIT_DOWN = "3";
    private static final String SORT_TYPE_PRICE_UP = "4";
    private static final String SORT_TYPE_PRICE_DOWN = "5";

    /**
     * True from the moment getProductList starts until either callback runs; the scroll listener
     * checks it so that it never sends a second page request while one is pending.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the cached list for the current sort holds at least the server's total count; it
     * stops further load-more requests.
     */
    private boolean isAllLoaded = false;
    /**
     * Number of items already cached for the current sort, sent as the next request's offset; e.g.
     * after two pages of 20 it is 40.
     */
    private int mOffset = 0;

    private String cateId;
    private String title;

    /**
     * One cache per sort order: the first response is stored as is, and each later page is
     * appended to its list.
     */
    private GridStoreCategrayBean newGoodsBean; // 最新商品
    private GridStoreCategrayBean salesGoodsBean; // 销冠商品
    private GridStoreCategrayBean profitUpBean; // 利润优先
    private GridStoreCategrayBean profitDownBean; // 利润倒序
    private GridStoreCategrayBean priceUpBean; // 价格正序
    private GridStoreCategrayBean priceDownBean; // 价格倒序

    /**
     * Found on first use in showErrorView, which also gives it a retry click handler.
     */
    private View networkErrorView;//网络错误
    /**
     * The second list handed to the adapter, filled from the response's cate data; when it is
     * empty and every product is loaded the adapter gets a footer.
     */
    private List<GridStoreCategrayBaseBean> cateList = new ArrayList<>();//一级分类列表

    /**
     * Total count reported by the server for the current sort, shown as the denominator of the
     * progress counter.
     */
    private int productCount = 0;//当前分组商品总条数
    /**
     * When set, each request also carries a storeid parameter.
     */
    private boolean isJDGoods;

    /**
     * Not assigned in this activity; back_top is the view whose visibility is switched.
     */
    private Button topButton;//返回顶部按钮
    /**
     * back_top holds the back-to-top button and progress_circle holds the position counter; at
     * most one of them is made visible at a time.
     */
    private FrameLayout back_top,progress_circle;//返回顶部按钮
    /**
     * vis_index shows the last visible position and list_count shows productCount.
     */
    private TextView vis_index,list_count;

    /**
     * 1 once the last visible item reaches index 8, otherwise 0; it chooses between the counter
     * and the back-to-top button.
     */
    private int is_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_store_three_classify);
        back_top = (FrameLayout) findViewById(R.id.back_top);
        vis_index = (TextView) findViewById(R.id.vis_index);
        list_count = (TextView) findViewById(R.id.list_count);
        // These views must be found before init, because init's cateClick can lead to code that
        // changes their visibility or text.
        progress_circle = (FrameLayout) findViewById(R.id.progress_circle);
        init();
    }

    /**
     * Reads the intent extras, builds the grid and its listeners, and then selects the
     * newest-goods tab, which sends the first request.
     */
    private void init() {
        // Without extras, cateId stays null and is sent as such in the cateid parameter.
        if (getIntent().getExtras() != null) {
            cateId = getIntent().getExtras().getString("cateId");
            title = getIntent().getExtras().getString("title");
        }
        isJDGoods = getIntent().getBooleanExtra("isJD", false);
        cateNewLayout = (LinearLayout) findViewById(R.id.cate_new);
        grid_store_three_classify_recyclerview = (RecyclerView) findViewById(R.id.grid_store_three_classify_recyclerview);
        // The adapter is bound to productList and cateList here, so later code only changes the
        // contents of those lists.
        setProductRecycler(grid_store_three_classify_recyclerview, productList);
        grid_store_three_classify_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the counter gives way to the back-to-top button if the
                // user is past item 8; otherwise both are hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动后显示返回顶部按钮
                    if(is_show>0){
                        progress_circle.setVisibility(View.GONE);
                        back_top.setVisibility(View.VISIBLE);
                    }else{
                        progress_circle.setVisibility(View.GONE);
                        back_top.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                //获得最后一条数据的索引值
                int[] lastVisiblePositions = new int[layoutManager.getSpanCount()];
                // Staggered layouts report one last-visible position per span; findMax takes the
                // furthest one, e.g. [17, 18] gives 18.
                layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                int lastVisibleItem = findMax(lastVisiblePositions);

                //获得列表中条目的总数
                int totalItemCount = layoutManager.getItemCount();

                // 判断是否滚动并且最后一个可见的条目等于list长度
                if (dy > 0
                        && !isAllLoaded
                        && lastVisibleItem >= totalItemCount - 1) {
                    // Loads the next page when scrolling down, more items remain, and the last
                    // visible index reaches the end; e.g. with 20 items, index 19 triggers a
                    // request at offset mOffset.
                    synchronized (StoreClassifyThreeActivity.this) {
                        if (!isLoadingMore) {
                            getProductList(mOffset);
                        }
                    }
                }

                //最后可见位置达到8时显示浏览进度
                if(lastVisibleItem>=8){
                    // The threshold is a position, not a count: index 8 is the ninth item.
                    is_show = 1;
                }else{
                    is_show = 0;
                }
                if(is_show>0){
                    //显示浏览进度：当前位置/总条数
                    progress_circle.setVisibility(View.VISIBLE);
                    back_top.setVisibility(View.GONE);
                    // While scrolling past the threshold, the counter shows the last visible index
                    // against the server's total, e.g. "12" of "45".
                    list_count.setText(productCount+"");
                    int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    vis_index.setText(findMax(lastPositions)+"");
                }else{
                    progress_circle.setVisibility(View.GONE);
                    back_top.setVisibility(View.GONE);
                }

            }
        });

        // Touch events only switch between the counter and the back-to-top button using is_show,
        // which the scroll listener keeps up to date.
        grid_store_three_classify_recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.e("ACTION_DOWN",is_show+"");
                        if(is_show>0){
                            progress_circle.setVisibility(View.VISIBLE);
                            back_top.setVisibility(View.GONE);
                        }else{
                            progress_circle.setVisibility(View.GONE);
                            back_top.setVisibility(View.GONE);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        LogUtils.e("ACTION_MOVE",is_show+"");
                        if(is_show>0){
                            //显示浏览进度：当前位置/总条数
                            progress_circle.setVisibility(View.VISIBLE);
                            back_top.setVisibility(View.GONE);
                            list_count.setText(productCount + "");

                            int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                            // Reading index 1 is possible because every layout manager created in
                            // this class has two spans.
                            if (lastVisiblePositions[0] == 0 && lastVisiblePositions[1] == 0) {
                                vis_index.setText(0 + "");
                            } else {
                                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                                vis_index.setText(findMax(lastVisiblePositions) + "");
                            }
                        }else{
                            progress_circle.setVisibility(View.GONE);
                            back_top.setVisibility(View.GONE);
                        }
                        break;

                    // When the finger lifts, the counter is swapped for the back-to-top button,
                    // the same as when scrolling stops.
                    case MotionEvent.ACTION_UP:
                        LogUtils.e("ACTION_UP",is_show+"");
                        if(is_show>0){
                            progress_circle.setVisibility(View.GONE);
                            back_top.setVisibility(View.VISIBLE);
                        }else{
                            progress_circle.setVisibility(View.GONE);
                            back_top.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and flings.
                return false;
            }
        });

        // currentType is still null here, so cateClick does not return early and goes on to
        // request the first page of newest goods.
        cateClick(cateNewLayout);
    }

    /**
     * Returns the largest value in a non-empty array; it is used to turn per-span last-visible
     * positions into the furthest item reached.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * @param recyclerView
     * @param list        添加
     */
    private void setProductRecycler(RecyclerView recyclerView, List<GridStoreProductBaseBean> list) {
        // Two vertical columns; the MarginDecorator and the index-1 reads elsewhere rely on this
        // span count.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        //添加动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        recyclerView.addItemDecoration(new MarginDecorator(getResources().getDimensionPixelSize(R.dimen.spacing_item)));
        //创建并设置Adapter
        adapter = new GridThreeProductAdapter(this, cateList, list);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 接口请求
     *
     * @param offset
     */
    private void getProductList(int offset) {
        // The flag is set before the request is sent so that scroll events arriving meanwhile do
        // not start a duplicate request.
        isLoadingMore = true;
        // Every request shows the grid again; if the request fails, showErrorViewByType may hide
        // it again.
        hidenErrorView();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("cateid", cateId);
        // Pages are 20 items; offset counts items already cached, not pages.
        params.put("limit", "20");
        params.put("offset", String.valueOf(offset));

        if (isJDGoods) {
            params.put("storeid", "1000");
        }

        // Translates the local sort key into the server's type and sort values; e.g.
        // SORT_TYPE_PROFIT_DOWN "3" sends type "2" and sort "1". A null currentType would make
        // this switch throw.
        switch (currentType) {
            case SORT_TYPE_NEW_GOODS://最新上架
                params.put("type", "1");
                break;
            case SORT_TYPE_SALES://销量优先
                params.put("type", "4");
                break;
            case SORT_TYPE_PROFIT_UP://利润优先
                params.put("type", "2");
                params.put("sort", "2");
                break;
            case SORT_TYPE_PROFIT_DOWN:
                params.put("type", "2");
                params.put("sort", "1");
                break;
            case SORT_TYPE_PRICE_UP:// 价格优先
                params.put("type", "3");
                params.put("sort", "2");
                break;
            case SORT_TYPE_PRICE_DOWN:
                params.put("type", "3");
                params.put("sort", "1");
                break;
        }


        final GsonRequestHelper rh = new GsonRequestHelper(this);
        // The fourth argument (true) goes with the dialog that the next call reads from the
        // helper.
        rh.sendPOSTRequest(ApiDefine.KRAPI_THREE_PRODUCT_LIST, GridStoreCategrayBean.class, params, true, null);
        // Returning true consumes every key event, including back, so the dialog cannot be closed
        // by a key press while the request runs.
        rh.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        rh.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Clearing the flag on failure lets a later scroll or retry send the request
                // again.
                isLoadingMore = false;
                showErrorViewByType();
            }

            @Override
            public void onSuccess(Object data) {
                // The flag is cleared before anything else, so a later load-more is allowed
                // whatever the response's ret value is.
                isLoadingMore = false;
                GridStoreCategrayBean categrayBean = (GridStoreCategrayBean) data;
                // The screen title is updated from the response before ret is checked.
                setTitle(categrayBean.getData().cate_name);
                if (categrayBean.getRet() == 0) {
                    // isFirst marks the first page for this sort, after which the adapter and
                    // layout manager are rebuilt below.
                    boolean isFirst = false;
                    GridStoreCategrayBean bean = null;
                    switch (currentType) {
                        case SORT_TYPE_NEW_GOODS://最新上架
                            if (newGoodsBean == null) {
                                newGoodsBean = categrayBean;
                                isFirst = true;
                            } else {
                                // Later pages replace the cate data and append products, so the
                                // bean always holds every product loaded so far for this sort.
                                newGoodsBean.getData().setCate(categrayBean.getData().getCate());
                                newGoodsBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = newGoodsBean;
                            break;
                        case SORT_TYPE_SALES://销量优先
                            if (salesGoodsBean == null) {
                                salesGoodsBean = categrayBean;
                                isFirst = true;
                            } else {
                                salesGoodsBean.getData().setCate(categrayBean.getData().getCate());
                                salesGoodsBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = salesGoodsBean;
                            break;
                        case SORT_TYPE_PROFIT_UP://利润优先
                            if (profitUpBean == null) {
                                profitUpBean = categrayBean;
                                isFirst = true;
                            } else {
                                profitUpBean.getData().setCate(categrayBean.getData().getCate());
                                profitUpBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = profitUpBean;
                            break;
                        case SORT_TYPE_PROFIT_DOWN://利润靠后
                            if (profitDownBean == null) {
                                profitDownBean = categrayBean;
                                isFirst = true;
                            } else {
                                profitDownBean.getData().setCate(categrayBean.getData().getCate());
                                profitDownBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = profitDownBean;
                            break;
                        case SORT_TYPE_PRICE_UP://价格优先
                            if (priceUpBean == null) {
                                priceUpBean = categrayBean;
                                isFirst = true;
                            } else {
                                priceUpBean.getData().setCate(categrayBean.getData().getCate());
                                priceUpBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = priceUpBean;
                            break;
                        case SORT_TYPE_PRICE_DOWN://价格靠后
                            if (priceDownBean == null) {
                                priceDownBean = categrayBean;
                                isFirst = true;
                            } else {
                                priceDownBean.getData().setCate(categrayBean.getData().getCate());
                                priceDownBean.getData().getList().addAll(categrayBean.getData().getList());
                            }
                            bean = priceDownBean;
                            break;
                    }
                    // bean stays null only if currentType matches none of the six keys.
                    if (bean != null) {
                        // The next offset equals the number of items cached so far; e.g. 20, then
                        // 40 after the second page.
                        mOffset = bean.getData().getList().size();
                        cateList.clear();
                        productList.clear();
                        // The empty state is published before the lists are refilled from the
                        // merged bean.
                        adapter.notifyDataSetChanged();
                        cateList.addAll(bean.getData().getCate());
                        productList.addAll(bean.getData().getList());
                        productCount = bean.getData().get_count();
                        adapter.notifyDataSetChanged();
                        // On a sort's first page the adapter and a new two-column layout manager
                        // are created, so the grid starts from the top; staggeredGridLayoutManager
                        // is reassigned to keep the counter on the live manager.
                        if (isFirst) {
                            adapter = new GridThreeProductAdapter(StoreClassifyThreeActivity.this, cateList, productList);
                            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            grid_store_three_classify_recyclerview.setLayoutManager(staggeredGridLayoutManager);
                            grid_store_three_classify_recyclerview.setAdapter(adapter);
                        }

                        // With a total of 45 and pages of 20, the third page brings the list to 45
                        // and marks it fully loaded.
                        if (productList.size() >= bean.getData().get_count()) {
                            isAllLoaded = true;
                            // The footer is added only when there is no cate data to show
                            // alongside the products.
                            if (cateList.size() <= 0) {
                                adapter.setAddFooter();
                            }
                        } else {
                            isAllLoaded = false;
                        }
                    }
                } else {
                    // A nonzero ret is handled like a network error.
                    showErrorViewByType();
                }
            }
        });
    }

    /**
     * Shows the full-screen error only when the current sort has no cached products; a failed
     * load-more leaves the items already shown visible.
     */
    private void showErrorViewByType() {
        switch (currentType) {
            case SORT_TYPE_NEW_GOODS://最新上架
                if (newGoodsBean == null || newGoodsBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
            case SORT_TYPE_SALES://销量优先
                if (salesGoodsBean == null || salesGoodsBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
            case SORT_TYPE_PROFIT_UP://利润优先
                if (profitUpBean == null || profitUpBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
            case SORT_TYPE_PROFIT_DOWN:
                if (profitDownBean == null || profitDownBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
            case SORT_TYPE_PRICE_UP:// 价格优先
                if (priceUpBean == null || priceUpBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
            case SORT_TYPE_PRICE_DOWN:
                if (priceDownBean == null || priceDownBean.getData().getList().size() <= 0) {
                    showErrorView();
                }
                break;
        }
    }

    /**
     * The retry handler is attached only once, when the view is first found.
     */
    private void showErrorView() {
        if (networkErrorView == null) {
            networkErrorView = findViewById(R.id.network_error_view);
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry empties the displayed lists and asks again at the current offset; the
                    // callback then refills them from the cached bean.
                    productList.clear();
                    cateList.clear();
                    adapter.notifyDataSetChanged();
                    getProductList(mOffset);
                }
            });
        }
        networkErrorView.setVisibility(View.VISIBLE);
        // The error view and the grid are never visible together; hidenErrorView reverses this.
        grid_store_three_classify_recyclerview.setVisibility(View.GONE);
    }


    /**
     * Both null checks allow this to run before the grid is created or before any error has been
     * shown.
     */
    private void hidenErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (grid_store_three_classify_recyclerview != null) {
            grid_store_three_classify_recyclerview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Handles a tap on a sort tab: it clears the selected and activated states of all sibling
     * tabs, selects the tapped one, and then shows cached data for the chosen sort or requests its
     * first page.
     */
    public void cateClick(View view) {
        //设置状态的切换
        int childCount = ((ViewGroup) view.getParent()).getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((ViewGroup) view.getParent()).getChildAt(i).setSelected(false);
            ((ViewGroup) view.getParent()).getChildAt(i).setActivated(false);
        }
        view.setSelected(true);

        switch (view.getId()) {
            case R.id.cate_new:
                // Tapping the tab that is already active does nothing for newest and sales;
                // equalsIgnoreCase on a null currentType returns false, so the first call goes
                // through.
                if (SORT_TYPE_NEW_GOODS.equalsIgnoreCase(currentType)) {
                    return;
                }
                currentType = SORT_TYPE_NEW_GOODS;
                // If cached, the page is shown without a network call, through a new adapter and
                // layout manager so the list starts at the top.
                if (newGoodsBean != null) {
                    mOffset = newGoodsBean.getData().getList().size();
                    productCount = newGoodsBean.getData().get_count();
                    cateList.clear();
                    productList.clear();
                    adapter.notifyDataSetChanged();
                    cateList.addAll(newGoodsBean.getData().getCate());
                    productList.addAll(newGoodsBean.getData().getList());
                    adapter = new GridThreeProductAdapter(StoreClassifyThreeActivity.this, cateList, productList);
                    grid_store_three_classify_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    grid_store_three_classify_recyclerview.setAdapter(adapter);
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();

                    if (newGoodsBean.getData().getList().size() >= newGoodsBean.getData().get_count()) {
                        isAllLoaded = true;
                    } else {
                        isAllLoaded = false;
                    }
                } else {
                    // With no cache for this sort, the offset resets to 0 and the first page is
                    // requested.
                    mOffset = 0;
                    isAllLoaded = false;
                    productList.clear();
                    cateList.clear();
                    adapter.notifyDataSetChanged();
                    getProductList(mOffset);
                }
                // Records a statistics event each time this tab is chosen, whether or not the data
                // was cached.
                IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.1");//统计  最新上架
                break;
            case R.id.cate_profit:
                // The profit tab toggles: if it is on profit-down it switches to profit-up, and
                // from any other state it goes to profit-down; so the first tap gives down, the
                // second up, the third down.
                if (SORT_TYPE_PROFIT_DOWN.equalsIgnoreCase(currentType)) {//再次点击切换排序方向
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();
                    IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.2.1");//统计   利润优先  点击
                    currentType = SORT_TYPE_PROFIT_UP;
                    // The activated state marks the up direction; it is set here and cleared in
                    // the down branch.
                    view.setActivated(true);
                    if (profitUpBean != null) {
                        mOffset = profitUpBean.getData().getList().size();
                        productCount = profitUpBean.getData().get_count();
                        cateList.clear();
                        productList.clear();
                        adapter.notifyDataSetChanged();
                        cateList.addAll(profitUpBean.getData().getCate());
                        productList.addAll(profitUpBean.getData().getList());
                        // Unlike the newest and sales tabs, this branch keeps the existing adapter
                        // and layout manager.
                        if (profitUpBean.getData().getList().size() >= profitUpBean.getData().get_count()) {
                            isAllLoaded = true;
                        } else {
                            isAllLoaded = false;
                        }
                    } else {
                        mOffset = 0;
                        isAllLoaded = false;
                        productList.clear();
                        cateList.clear();
                        adapter.notifyDataSetChanged();
                        getProductList(mOffset);
                    }
                } else {
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();

                    IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.2.2");//统计  利润倒序  点击
                    currentType = SORT_TYPE_PROFIT_DOWN;
                    view.setActivated(false);
                    if (profitDownBean != null) {
                        mOffset = profitDownBean.getData().getList().size();
                        productCount = profitDownBean.getData().get_count();
                        cateList.clear();
                        productList.clear();
                        adapter.notifyDataSetChanged();
                        cateList.addAll(profitDownBean.getData().getCate());
                        productList.addAll(profitDownBean.getData().getList());
                        if (profitDownBean.getData().getList().size() >= profitDownBean.getData().get_count()) {
                            isAllLoaded = true;
                        } else {
                            isAllLoaded = false;
                        }
                    } else {
                        mOffset = 0;
                        isAllLoaded = false;
                        productList.clear();
                        cateList.clear();
                        adapter.notifyDataSetChanged();
                        getProductList(mOffset);
                    }
                }
                break;
            case R.id.cate_sales:
                // A second tap on the sales tab is ignored, as with the newest tab.
                if (SORT_TYPE_SALES.equalsIgnoreCase(currentType)) {
                    return;
                }
                currentType = SORT_TYPE_SALES;
                if (salesGoodsBean != null) {
                    mOffset = salesGoodsBean.getData().getList().size();
                    productCount = salesGoodsBean.getData().get_count();
                    cateList.clear();
                    productList.clear();
                    adapter.notifyDataSetChanged();
                    cateList.addAll(salesGoodsBean.getData().getCate());
                    productList.addAll(salesGoodsBean.getData().getList());
                    adapter = new GridThreeProductAdapter(StoreClassifyThreeActivity.this, cateList, productList);
                    grid_store_three_classify_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    grid_store_three_classify_recyclerview.setAdapter(adapter);
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();
                    if (salesGoodsBean.getData().getList().size() >= salesGoodsBean.getData().get_count()) {
                        isAllLoaded = true;
                    } else {
                        isAllLoaded = false;
                    }
                } else {
                    mOffset = 0;
                    isAllLoaded = false;
                    productList.clear();
                    cateList.clear();
                    adapter.notifyDataSetChanged();
                    getProductList(mOffset);
                }
                break;
            case R.id.cate_price:
                // The price tab toggles the other way: up switches to down, and any other state
                // goes to up, so the first tap gives up.
                if (SORT_TYPE_PRICE_UP.equalsIgnoreCase(currentType)) {
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();

                    IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.3.2");//统计  价格优先   倒序   点击
                    currentType = SORT_TYPE_PRICE_DOWN;
                    view.setActivated(false);
                    //价格优先 2:价格降序
                    if (priceDownBean != null) {
                        mOffset = priceDownBean.getData().getList().size();
                        productCount = priceDownBean.getData().get_count();
                        cateList.clear();
                        productList.clear();
                        adapter.notifyDataSetChanged();
                        cateList.addAll(priceDownBean.getData().getCate());
                        productList.addAll(priceDownBean.getData().getList());
                        if (priceDownBean.getData().getList().size() >= priceDownBean.getData().get_count()) {
                            isAllLoaded = true;
                        } else {
                            isAllLoaded = false;
                        }
                    } else {
                        mOffset = 0;
                        isAllLoaded = false;
                        productList.clear();
                        cateList.clear();
                        adapter.notifyDataSetChanged();
                        getProductList(mOffset);
                    }
                } else {
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) grid_store_three_classify_recyclerview.getLayoutManager();
                    setVisIndex();
                    IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.3.1");//统计   价格优先   正序    点击
                    currentType = SORT_TYPE_PRICE_UP;
                    view.setActivated(true);
                    //价格优先 1:价格升序
                    if (priceUpBean != null) {
                        mOffset = priceUpBean.getData().getList().size();
                        productCount = priceUpBean.getData().get_count();
                        cateList.clear();
                        productList.clear();
                        adapter.notifyDataSetChanged();
                        cateList.addAll(priceUpBean.getData().getCate());
                        productList.addAll(priceUpBean.getData().getList());
                        // Only the price-up cached path scrolls back to the top and notifies the
                        // adapter after refilling.
                        grid_store_three_classify_recyclerview.scrollToPosition(0);
                        adapter.notifyDataSetChanged();
                        if (priceUpBean.getData().getList().size() >= priceUpBean.getData().get_count()) {
                            isAllLoaded = true;
                        } else {
                            isAllLoaded = false;
                        }
                    } else {
                        mOffset = 0;
                        isAllLoaded = false;
                        productList.clear();
                        cateList.clear();
                        adapter.notifyDataSetChanged();
                        getProductList(mOffset);
                    }
                }
                // This event is recorded on every price-tab tap, in addition to the
                // direction-specific event above.
                IncidentRecordUtils.recordIncidentNew(this, "2", "55.1.3");//统计  价格优先
                break;
        }
    }


    /**
     * 返回顶部
     */
    public void topClick(View view) {

        // Scrolls through both the layout manager and the RecyclerView, then resets is_show so
        // that both overlays are hidden until the next scroll.
        staggeredGridLayoutManager.scrollToPosition(0);
        grid_store_three_classify_recyclerview.scrollToPosition(0);
        is_show = 0;
        progress_circle.setVisibility(View.GONE);
        back_top.setVisibility(View.GONE);
    }

    /*
        设置最后可见的位置
     */
    public void setVisIndex() {
        // Reads staggeredGridLayoutManager, so callers assign that field first; every call site in
        // cateClick does this just before calling.
        int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
        if (lastVisiblePositions[0] == 0 && lastVisiblePositions[1] == 0) {
            vis_index.setText(0 + "");
        } else {
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            vis_index.setText(findMax(lastVisiblePositions) + "");
        }
    }

    /**
     * item间隔
     */
    public class MarginDecorator extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels from the spacing_item dimension.
         */
        private int margin;
        private StaggeredGridLayoutManager.LayoutParams lp;

        public MarginDecorator(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The span index is read from the layout params of the staggered layout this decorator
            // is attached to.
            lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Only items in the left column (span 0) get a right offset, so the gap between the
            // two columns is one margin wide; e.g. with 8px the columns sit 8px apart.
            if (lp.getSpanIndex() == 0) {
                outRect.right = margin;
            }
            // Every item gets a bottom gap of the same size, separating rows in both columns.
            outRect.bottom = margin;

        }
    }


}
