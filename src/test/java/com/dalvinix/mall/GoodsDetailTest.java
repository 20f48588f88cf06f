/*
 * Robolectric tests that open GoodsNewActivity against a mall server started before each test.
 * Each test waits with TestServer.await until the asynchronous detail has arrived, then checks
 * views and the row adapter. Each test picks a goods id whose server data sets up one case.
 * Pending requests are cancelled after each test so replies do not carry over.
 */
package com.dalvinix.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mallserver.GoodsApi;
import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods detail: its rows, the special price's states and countdown, the reload when the
 * special price starts, an unknown goods, and the image pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.cancelRequests();
    }

    /**
     * setup() takes the activity through create, start, resume and visible before returning.
     */
    private static ActivityController<GoodsNewActivity> controller(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsNewActivity.class).putExtra("goods_id", goodsId);
        return Robolectric.buildActivity(GoodsNewActivity.class, intent).setup();
    }

    private static GoodsNewActivity open(String goodsId) {
        return controller(goodsId).get();
    }

    /**
     * Returns "" for a missing or hidden view, so await never throws on a view that is not there
     * yet, and a hidden field compares equal to "".
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null || !view.isShown() ? "" : view.getText().toString();
    }

    private static RecyclerView.Adapter<?> rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void showsBannerNameAndBlocks() throws Exception {
        // 158.8 yuan, 217 sold, category 12: coupon, group buy, three cards, more share
        ActivityController<GoodsNewActivity> controller = controller("1005");
        TestServer.await(() -> text(controller.get(), R.id.goodsNameView).equals("蓝牙耳机"));
        // a recreation keeps the one first page
        GoodsNewActivity activity = controller.recreate().get();
        TestServer.await(() -> text(activity, R.id.goodsNameView).equals("蓝牙耳机"));
        // A single child in goodsContent shows that the recreated activity did not add a second
        // detail page.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.goodsContent)).getChildCount());
        RecyclerView.Adapter<?> rows = rows(activity);
        assertEquals(8, rows.getItemCount());
        // The expected view type of each of the eight rows in order.
        int[] types = {0, 1, 3, 4, 2, 2, 2, 5};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], rows.getItemViewType(i));
        }
        assertTrue(activity.findViewById(R.id.convenientBanner).isShown());
        assertEquals("收藏", text(activity, R.id.collectionView));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollToPosition(3);
        TestServer.await(() -> text(activity, R.id.couponTitle).equals("本商品可用券，立减15元"));
    }

    @Test
    public void runningSpecialPriceCountsDownToItsEndUntilTheScreenCloses() throws Exception {
        // started an hour after the server, runs 24 hours
        ActivityController<GoodsNewActivity> controller = controller("1001");
        GoodsNewActivity activity = controller.get();
        // Accepts any hours value from 20 to 29 in H:MM:SS form, so small timing drift does not
        // fail the test.
        TestServer.await(() -> text(activity, R.id.tv_hope_next).matches("2\\d:\\d\\d:\\d\\d"));
        assertEquals("距离结束仅剩", text(activity, R.id.tv_activity_end));
        assertEquals("7.90", text(activity, R.id.tv_now_price));
        assertEquals("  特价 纯棉T恤", text(activity, R.id.goodsNameView));
        // closing the screen stops the countdown
        TextView countdown = activity.findViewById(R.id.tv_hope_next);
        // Takes the activity through pause, stop and destroy before the countdown text is sampled.
        controller.pause().stop().destroy();
        // Runs tasks already posted on the main looper, so the sample is the last value shown.
        shadowOf(Looper.getMainLooper()).idle();
        String left = countdown.getText().toString();
        // A countdown still ticking would change the seconds within 1.5 seconds, making the two
        // reads differ.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void farAndEndedSpecialPrices() throws Exception {
        GoodsNewActivity far = open("1003");
        TestServer.await(() -> text(far, R.id.tv_hope_next).equals("准时开抢"));
        // A far start shows its date and time in the form MM月DD日 HH:MM.
        assertTrue(text(far, R.id.tv_activity_end).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        GoodsNewActivity ended = open("1004");
        TestServer.await(() -> text(ended, R.id.tv_hope_next).equals("活动已结束"));
        // For an ended sale the field is missing or hidden, which text() reports as "".
        assertEquals("", text(ended, R.id.tv_activity_end));
    }

    @Test
    public void specialPriceStartReloadsDetail() throws Exception {
        JsonObject particular = new JsonObject();
        particular.addProperty("goods_id", "1006");
        particular.addProperty("price", "150");
        // start_in counts seconds from GoodsApi.STARTED, so this puts the start about 6 seconds
        // from now.
        particular.addProperty("start_in", (System.currentTimeMillis() - GoodsApi.STARTED) / 1000 + 6);
        particular.addProperty("hours", 1);
        // Added before the screen opens, so the first detail request already sees the special
        // price.
        server.array("particulars").add(particular);
        GoodsNewActivity activity = open("1006");
        TestServer.await(() -> text(activity, R.id.tv_activity_end).equals("距离开始仅剩"));
        // The row count before the start; an equal count after the reload shows the rows were
        // replaced, not added to.
        int count = rows(activity).getItemCount();
        TestServer.await(() -> text(activity, R.id.tv_activity_end).equals("距离结束仅剩"));
        assertEquals(count, rows(activity).getItemCount());
    }

    @Test
    public void unknownGoodsClosesWithTheMessage() throws Exception {
        GoodsNewActivity activity = open("9999");
        // Waits until the activity finishes by itself after the server reports the goods unknown.
        TestServer.await(activity::isFinishing);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerTapShowsTheImagePage() throws Exception {
        GoodsNewActivity activity = open("1002");
        // Waits until the banner's first child holds at least one page, so there is a page to
        // click.
        TestServer.await(() -> activity.findViewById(R.id.convenientBanner) != null
                && ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.convenientBanner)).getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.convenientBanner)).getChildAt(0)).getChildAt(0).performClick();
        TestServer.await(() -> activity.findViewById(R.id.goodsImage) != null && activity.findViewById(R.id.goodsImage).isShown());
        // Showing the image page hides the detail content and selects detailTab.
        assertFalse(activity.findViewById(R.id.goodsContent).isShown());
        assertTrue(activity.findViewById(R.id.detailTab).isSelected());
    }
}
