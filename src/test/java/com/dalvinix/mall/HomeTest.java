/*
 * Robolectric tests for the first tab of MainActivity: the category tabs in the indicator strip,
 * the card list of the first category, the offline paths and the search bar. Each test starts the
 * test server before it runs and cancels outstanding requests after it. Each builds MainActivity
 * through setup(), so views exist and are laid out when the helpers read them. Data comes either
 * from JSON in intent extras or from the server. Asynchronous loads are waited on with
 * TestServer.await and a condition that must become true.
 */
package com.dalvinix.mall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinix.mall.adapter.holder.GoodsCardHolder;
import com.dalvinix.mall.cache.DiscoverCateCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Category JSON with two items, sent as the discoverCateJson extra. The first test also
     * expects it stored verbatim in DiscoverCateCache, and the offline test seeds that cache with
     * it.
     */
    private static final String CATES = "{\"ret\":0,\"data\":{\"block\":[{\"items\":["
            + "{\"id\":\"11\",\"title\":\"服饰\"},{\"id\":\"12\",\"title\":\"数码\"}]}]}}";
    /**
     * One page with a single card, sent as the discoverDataJson extra, so the first test can wait
     * for exactly one attached child and read its title.
     */
    private static final String CARDS = "{\"ret\":0,\"data\":{\"count\":1,\"block\":[{\"items\":[{\"title\":\"开机特卖\","
            + "\"url\":\"http://127.0.0.1/m/sale\",\"config\":{\"width\":2,\"height\":1,\"price\":\"¥1\"},\"trace\":{}}]}]}}";

    /**
     * Application context from Robolectric, used to build intents, reach the connectivity service
     * and open the category cache.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.cancelRequests();
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so the tests can look
     * up laid-out views straight away.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reads tab titles in order from the first child of the indicator view, treated as a strip
     * with one TextView per category. A child of another type would throw ClassCastException.
     */
    private static List<String> tabs(MainActivity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The first page's list of cards. */
    private static RecyclerView cards(MainActivity activity) {
        return activity.findViewById(R.id.discover_recyclerview);
    }

    /**
     * index is a position among currently attached children, not an adapter position, so it works
     * only for cards that are on screen.
     */
    private static String cardTitle(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Takes the network away; the answer gives it back. */
    private Runnable goOffline() {
        // Keeps the current NetworkInfo before clearing it, so the returned Runnable restores
        // exactly the state the test found. A test that never runs it stays offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        return () -> shadowOf(manager).setActiveNetworkInfo(network);
    }

    @Test
    public void categoriesAndFirstCardsComeFromTheIntentAndAreCached() throws Exception {
        // Both extras are set. The tab titles must match CATES right after setup, but the card
        // list fills later, hence the await before its title is read.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("discoverCateJson", CATES).putExtra("discoverDataJson", CARDS);
        MainActivity activity = start(intent);
        assertEquals(Arrays.asList("服饰", "数码"), tabs(activity));
        TestServer.await(() -> cards(activity).getChildCount() == 1);
        assertEquals("开机特卖", cardTitle(cards(activity), 0));
        assertEquals(CATES, new DiscoverCateCache(context).getDiscoverCateJson());
        // The holder is taken from the first attached child, the only card from CARDS.
        GoodsCardHolder card = (GoodsCardHolder) cards(activity).getChildViewHolder(cards(activity).getChildAt(0));
        // changeTextColor turns the newline into <br/> and wraps the keyword in a font tag
        // carrying the highlight colour.
        assertEquals("纯棉<br/><font color=#FB624A>T恤</font>", card.changeTextColor("纯棉\nT恤", "T恤"));
    }

    @Test
    public void categoriesAndCardsComeFromTheServer() throws Exception {
        // No extras, so the activity must fetch both categories and cards; four tabs are awaited
        // before the titles are compared.
        MainActivity activity = start(new Intent(context, MainActivity.class));
        TestServer.await(() -> tabs(activity).size() == 4);
        assertEquals(Arrays.asList("生活好物", "服饰", "数码", "家居"), tabs(activity));
        // the first category holds every goods below it, newest first
        TestServer.await(() -> cards(activity).getChildCount() > 0);
        assertEquals("帆布鞋", cardTitle(cards(activity), 0));
        // Ten items is one first page; the scroll test expects 20 after one more page.
        assertEquals(10, cards(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void offlineStartShowsTheCachedCategories() {
        // Seeds the cache before going offline, so on startup the categories can come only from
        // it.
        new DiscoverCateCache(context).saveDiscoverCateJson(CATES);
        // The restoring Runnable is dropped, so this test ends offline.
        goOffline();
        MainActivity activity = start(new Intent(context, MainActivity.class));
        assertEquals(Arrays.asList("服饰", "数码"), tabs(activity));
    }

    @Test
    public void offlineWithoutCacheShowsTheErrorViewAndRetries() throws Exception {
        Runnable goOnline = goOffline();
        MainActivity activity = start(new Intent(context, MainActivity.class));
        View error = activity.findViewById(R.id.network_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        // With neither network nor cache, the error view replaces both the pager and the
        // indicator.
        assertEquals(View.GONE, activity.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

        // The network must be back before the click, or the retry would fail the same way.
        goOnline.run();
        error.performClick();
        // The error view hides at the click itself, before any reload ends; the four tabs arriving
        // show that the retry reached the server.
        assertEquals(View.GONE, error.getVisibility());
        TestServer.await(() -> tabs(activity).size() == 4);
    }

    @Test
    public void scrollingShowsTheCounterLoadsMoreAndBackToTopReturns() throws Exception {
        MainActivity activity = start(new Intent(context, MainActivity.class));
        TestServer.await(() -> cards(activity).getChildCount() > 0);
        RecyclerView list = cards(activity);
        View backTop = activity.findViewById(R.id.back_top);
        // back_top starts hidden while the list is at its top.
        assertEquals(View.GONE, backTop.getVisibility());

        // Position 9 is the last of the ten first-page cards. Bringing it into view asks for the
        // next page, which makes 20 items.
        list.scrollToPosition(9);
        // the last card of the first page asks for the next page
        TestServer.await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("24", ((TextView) activity.findViewById(R.id.list_count)).getText().toString());
        int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        // vis_index is one-based: if the last visible adapter position is 9, it must read 10.
        assertEquals(String.valueOf(last + 1), ((TextView) activity.findViewById(R.id.vis_index)).getText().toString());
        assertEquals(View.VISIBLE, backTop.getVisibility());
        // The loading indicator must be gone once the second page is in.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_circle).getVisibility());

        backTop.performClick();
        // Scrolling back is awaited until the first attached child is adapter position 0; back_top
        // then hides again.
        TestServer.await(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        assertEquals(View.GONE, backTop.getVisibility());
    }

    @Test
    public void searchBarOpensTheResultsForTheKeyword() {
        MainActivity activity = start(new Intent(context, MainActivity.class));
        // Drains every intent queued during startup, so later checks see only what the search
        // button starts. The call in the condition pops the queue, so the body needs nothing.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // skip what the start opened
        }
        View search = activity.findViewById(R.id.search_btn);
        search.performClick();
        // With the search field still empty, a click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.search_edit)).setText(" 耳机 ");
        search.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("耳机", next.getStringExtra("keyword"));
    }
}
