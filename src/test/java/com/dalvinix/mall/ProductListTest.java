/*
 * Robolectric tests for the search results screen, backed by the test server's goods data. open
 * builds ProductListActivity with a keyword extra; awaitCount polls until the adapter holds the
 * expected count and at least one row is attached. Some tests change the server data in place, by
 * adding a goods item or replacing the goods array, and restore it in finally so that a failing
 * assertion does not leave it changed.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvinix.mall.widget.SwipeRefreshLoadLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search results screen: search, load more up to the end, refresh, opening a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    private MallServer server;
    private ProductListActivity activity;
    /**
     * Set by open; the helpers read rows from it.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.cancelRequests();
    }

    private void open(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("keyword", keyword);
        activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.product_recyclerview);
    }

    private void search(String keyword, int expected) throws Exception {
        open(keyword);
        awaitCount(expected);
    }

    private void awaitCount(int expected) throws Exception {
        // Both conditions are needed: the count can reach expected before layout attaches any row,
        // and name() reads attached rows.
        TestServer.await(() -> list.getAdapter().getItemCount() == expected && list.getChildCount() > 0);
    }

    /**
     * The pull gesture ends in an animation that Robolectric does not draw: calls the listener
     * that the pull calls, with the spinner shown as the pull shows it.
     */
    private SwipeRefreshLoadLayout pullToRefresh() throws Exception {
        SwipeRefreshLoadLayout swipe = (SwipeRefreshLoadLayout) activity.findViewById(R.id.recycler_swipe);
        // Reads the private mListener field of the support SwipeRefreshLayout by reflection; if
        // the library named it differently, this would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real pull would do, so a test can check that the
        // listener's work turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    private String name(int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so callers scroll
        // or wait before calling this.
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void searchShowsMatchingGoods() throws Exception {
        search("鞋", 3);
        assertEquals("搜索结果", activity.getTitle());
        assertEquals("运动跑鞋", name(0));
        assertEquals("帆布鞋", name(1));
        assertEquals("拖鞋", name(2));
        // A first page of three matches shows no end toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsEndToast() throws Exception {
        open("无此商品");
        TestServer.await(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        // A keyword with no match gives the end toast and an empty adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAppendsUntilNothingNewComes() throws Exception {
        // The full goods count, used to cap the expected total when fewer than 30 exist.
        int total = server.array("goods").size();
        // An empty keyword matches all goods; pages hold 10 rows.
        search("", 10);
        // Scrolling far past the end reaches the last row, which asks for the next page.
        list.scrollBy(0, 100000);
        awaitCount(20);
        // Goes back to position 10, the first row of page two, so its holder exists and its name
        // can be checked against goods[10] in server order.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.array("goods").get(10).getAsJsonObject().get("name").getAsString(), name(10));
        list.scrollBy(0, 100000);
        awaitCount(Math.min(30, total));
        assertNull(ShadowToast.getTextOfLatestToast());
        // One more scroll past the end finds nothing new: the end toast appears and the count
        // stays the same.
        list.scrollBy(0, 100000);
        TestServer.await(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Math.min(30, total), list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshShowsNewGoodsOnce() throws Exception {
        search("鞋", 3);
        // A copy of the first goods item with a new id and name is appended, so the refresh must
        // add exactly one row, at the end, while the first row stays the same.
        JsonObject added = server.array("goods").get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", "1999");
        added.addProperty("name", "雨鞋");
        server.array("goods").add(added);
        try {
            SwipeRefreshLoadLayout swipe = pullToRefresh();
            awaitCount(4);
            assertEquals("运动跑鞋", name(0));
            assertEquals("雨鞋", name(3));
            assertFalse(swipe.isRefreshing());
        } finally {
            server.array("goods").remove(added);
        }
    }

    @Test
    public void failedLoadsEndTheIndicatorsAndCanBeAskedAgain() throws Exception {
        int total = server.array("goods").size();
        search("", 10);
        // The original array, kept to put back in finally.
        JsonElement goods = server.data.get("goods");
        server.data.addProperty("goods", "down"); // the search now answers 500
        try {
            list.scrollBy(0, 100000);
            TestServer.await(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            SwipeRefreshLoadLayout swipe = pullToRefresh();
            // The failed refresh adds a second toast, two in all, and must still stop the spinner.
            TestServer.await(() -> ShadowToast.shownToastCount() == 2);
            assertFalse(swipe.isRefreshing());
        } finally {
            server.data.add("goods", goods);
        }
        // Scrolling up a little and then to the end again asks once more for the page that failed,
        // which now loads.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        awaitCount(Math.min(30, total));
    }

    @Test
    public void clickingResultOpensItsPage() throws Exception {
        search("鞋", 3);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The second result opens its detail page on the server base, with the query parameter the
        // test expects, and isFirstLoad is set.
        assertEquals(server.base() + "/m/goods/detail/1013?spm=20.1.2", started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("isFirstLoad", false));
    }
}
