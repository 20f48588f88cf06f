/*
 * Checks the three-level category grid against the shared test server. Each test opens
 * StoreClassifyThreeActivity with a category id, then runs the main looper through
 * TestServer.await until the grid shows what the server answered. The tests cover the first page
 * and its footer, the order behind each sort tab, paging up to the server's total, the cache kept
 * per sort, and the retry after a failed answer. Shown dialogs stand in for a count of requests,
 * so a test can prove that no new request went out. tearDown cancels requests still in flight so
 * they cannot reach the next test.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category grid: newest goods first, the order of each sort tab, paging up to the total,
 * the per-sort cache and the retry after a failed answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreClassifyTest {
    private MallServer server;
    private StoreClassifyThreeActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.cancelRequests();
    }

    /**
     * The "title" extra is only the starting title: once the answer arrives the activity shows the
     * server's category name, as the first test's check for "服饰" proves.
     */
    private void open(String cateId) throws Exception {
        Intent intent = new Intent().putExtra("cateId", cateId).putExtra("title", "分类");
        activity = Robolectric.buildActivity(StoreClassifyThreeActivity.class, intent).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.grid_store_three_classify_recyclerview);
    }

    /** The text of the first shown view with the id inside the grid, or null. */
    private String shown(int id) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(id);
            if (text != null && text.isShown()) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /**
     * Clicks a sort tab and waits until the first product name shown in the grid matches. The wait
     * is the real check that the tab's order was used.
     */
    private void tab(int id, String firstProduct) throws Exception {
        activity.findViewById(id).performClick();
        TestServer.await(() -> firstProduct.equals(shown(R.id.tv_name)));
    }

    /**
     * Scrolls to the last adapter position so that the end row is laid out, then looks for a
     * direct child TextView carrying the "all loaded" text.
     */
    private boolean footerShown() {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof TextView && "已经全部加载完毕".equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstPageShowsNewestGoodsAndFooter() throws Exception {
        open("11");
        TestServer.await(() -> "帆布鞋".equals(shown(R.id.tv_name)));
        assertEquals("服饰", activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.cate_new).isSelected());
        // One row beyond the eight goods; the paging test shows that position 0 holds the
        // sub-category row.
        assertEquals(8 + 1, grid.getAdapter().getItemCount());
        TestServer.await(this::footerShown);
    }

    @Test
    public void eachSortAsksForItsOrder() throws Exception {
        open("10");
        TestServer.await(() -> "帆布鞋".equals(shown(R.id.tv_name)));
        // Clicking the price or profit tab a second time flips its order. The activated state and
        // a different first product show the flip: price starts activated, profit starts not
        // activated.
        tab(R.id.cate_sales, "抽纸");
        tab(R.id.cate_price, "纯棉T恤");
        assertTrue(activity.findViewById(R.id.cate_price).isActivated());
        tab(R.id.cate_price, "双肩背包");
        tab(R.id.cate_profit, "坚果礼盒");
        assertTrue(!activity.findViewById(R.id.cate_profit).isActivated());
        tab(R.id.cate_profit, "纯棉T恤");
        assertTrue(activity.findViewById(R.id.cate_profit).isActivated());
    }

    @Test
    public void pagingLoadsUpToTheCountAndSubCategoriesOpenTheirGrid() throws Exception {
        open("10");
        // The first page brings 20 goods. Scrolling then loads one more page, which reaches 24,
        // the total for category 10.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 1 + 20);
        TestServer.await(() -> {
            grid.scrollBy(0, 2000);
            return grid.getAdapter().getItemCount() == 1 + 24;
        });
        // Each request shows a dialog, so an unchanged dialog count after five more scrolls means
        // nothing was requested past the total.
        int requests = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 5; i++) {
            grid.scrollBy(0, 2000);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(requests, ShadowDialog.getShownDialogs().size());
        assertEquals(1 + 24, grid.getAdapter().getItemCount());

        // The header row may have been recycled after scrolling, so the test waits until position
        // 0 is bound again.
        grid.scrollToPosition(0);
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        ViewGroup cates = (ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_cates);
        assertEquals(3, cates.getChildCount());
        assertEquals("服饰", ((TextView) cates.getChildAt(0)).getText().toString());
        // The second sub-category opens this same screen for its own id and name.
        cates.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreClassifyThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("cateId"));
        assertEquals("数码", next.getStringExtra("title"));
    }

    @Test
    public void switchingBackReusesTheSortsCache() throws Exception {
        open("10");
        TestServer.await(() -> "帆布鞋".equals(shown(R.id.tv_name)));
        tab(R.id.cate_sales, "抽纸");
        // Going back to "new" and then to "sales" must be served from the per-sort cache, so no
        // further loading dialog may appear.
        int requests = ShadowDialog.getShownDialogs().size();
        tab(R.id.cate_new, "帆布鞋");
        tab(R.id.cate_sales, "抽纸");
        assertEquals(requests, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedAnswerShowsErrorViewAndRetryLoads() throws Exception {
        // The server has no category "99", so the first answer fails, and the error view replaces
        // the grid.
        open("99");
        View error = activity.findViewById(R.id.network_error_view);
        TestServer.await(() -> error.isShown());
        assertEquals(View.GONE, grid.getVisibility());

        // Adds the category to the server's data so that the retry succeeds. The server is started
        // once and shared by every test, so the finally block removes the category again.
        JsonObject cate = new JsonObject();
        cate.addProperty("id", "99");
        cate.addProperty("name", "新品");
        cate.addProperty("parent_id", "0");
        JsonArray cates = server.array("cates");
        cates.add(cate);
        try {
            error.performClick();
            TestServer.await(() -> "新品".equals(activity.getTitle().toString()));
        } finally {
            cates.remove(cate);
        }
        assertEquals(View.GONE, error.getVisibility());
        TestServer.await(this::footerShown);
    }
}
