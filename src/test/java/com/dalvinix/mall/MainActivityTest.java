/*
 * Robolectric tests for MainActivity as a whole: its five bottom tabs, login gating of two of
 * them, the back-key exit, new-intent handling, entries on the personal tab, dialogs and the
 * uploads it triggers. Each test starts the test server first and keeps the returned MallServer,
 * so assertions can read what the app sent, such as incidents and device tokens. start() can store
 * an access token in SPHelper before building the activity, which is how a test chooses logged in
 * or out. tearDown takes the controller through pause, stop and destroy, then cancels pending
 * requests.
 */
package com.dalvinix.mall;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalvinix.mall.cache.NineGridCache;
import com.dalvinix.mall.fragment.NativeCartFragment;
import com.dalvinix.mall.service.GetHongBaoMsgService;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.widget.CustomDialog;
import com.dalvinix.mall.widget.DialogHomeGift;
import com.dalvinix.mall.widget.DialogTourGuide;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import mallserver.MallServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read by assertions to see what the app posted, such as incidents and device tokens.
     */
    private MallServer server;
    /**
     * Null until start runs; tearDown shuts the activity down only when it is set.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestServer.cancelRequests();
    }

    private void start(String token) {
        // Null leaves the stored token as it is; any other value, the empty string included, is
        // written first.
        if (token != null) {
            SPHelper.setAccess_token(token);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private FragmentTabHost host() {
        return (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
    }

    private View tab(int index) {
        return ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }

    /**
     * Clicks the first view in the whole window whose text contains the given text. get(0) throws
     * IndexOutOfBoundsException when nothing matches, which fails the test.
     */
    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Pops the next started intent; it throws NullPointerException if nothing was started.
     */
    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper on in 100 ms steps until a dialog of the type is the latest shown. */
    private Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        // Each poll moves the main looper clock on by 100 ms, so dialogs posted with a delay come
        // due while the test waits.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return type.isInstance(ShadowDialog.getLatestDialog());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsTheFiveTabs() {
        start(null);
        String[] titles = new String[5];
        for (int i = 0; i < 5; i++) {
            titles[i] = ((TextView) tab(i).findViewById(R.id.tabHost_title)).getText().toString();
        }
        assertArrayEquals(new String[]{"首页", "分类", "发现", "购物车", "我"}, titles);
        // The first tab is selected after start.
        assertEquals(0, host().getCurrentTab());
    }

    @Test
    public void cartAndMeAskForLoginWhenLoggedOut() throws Exception {
        start(null);
        // Logged out, tabs 3 and 4 open the mobile-binding screen instead of switching, and the
        // current tab stays 0.
        tab(3).performClick();
        assertEquals(BindMobileActivity.class.getName(), nextStarted());
        tab(4).performClick();
        assertEquals(BindMobileActivity.class.getName(), nextStarted());
        assertEquals(0, host().getCurrentTab());

        // Once a token is stored, the same click switches the tab and starts no activity.
        SPHelper.setAccess_token("token-tabs");
        tab(3).performClick();
        assertEquals(3, host().getCurrentTab());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the tab change fetches the new red packets, which the service shows
        TestServer.await(() -> shadowOf(activity).peekNextStartedService() != null);
        assertTrue(shadowOf(activity).getNextStartedService()
                .getStringArrayListExtra(GetHongBaoMsgService.EXTRA_MESSAGES).get(0).startsWith("新人红包"));
    }

    @Test
    public void backOnceToastsAndTwiceExits() throws Exception {
        start(null);
        // frames no longer move the clock, so the exit posted 300 ms ahead never comes due
        ShadowChoreographer.setPaused(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true for both presses, so the key is consumed each time.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // the second press records the exit instead of toasting again (the exit itself is not run here)
        assertEquals(1, ShadowToast.shownToastCount());
        // The exit is recorded on the server as an incident; the test waits for one whose position
        // field is 25.
        TestServer.await(() -> server.incidents.stream().anyMatch(m -> "25".equals(m.get("position"))));
    }

    @Test
    public void newIntentSwitchesTabAndKeepsIds() {
        start("token-intent");
        // index 1 switches to tab 1, the new intent replaces getIntent(), and the ids land in the
        // static NativeCartFragment.selectedIds.
        controller.newIntent(new Intent().putExtra("index", 1).putExtra("isJD", true)
                .putExtra("ids", new String[]{"1001", "1002"}));
        assertEquals(1, host().getCurrentTab());
        assertTrue(activity.getIntent().getBooleanExtra("isJD", false));
        assertArrayEquals(new String[]{"1001", "1002"}, NativeCartFragment.selectedIds);

        // An intent without an index goes back to tab 0 and clears selectedIds, so the static
        // field does not carry ids into a later intent.
        controller.newIntent(new Intent().putExtra("from", "push"));
        assertEquals(0, host().getCurrentTab());
        assertNull(NativeCartFragment.selectedIds);
    }

    @Test
    public void personalEntriesOpenTheirScreens() {
        start("token-entries");
        tab(4).performClick();
        // Idling lets the personal fragment attach before its entries are searched by text.
        shadowOf(Looper.getMainLooper()).idle();
        click("设置");
        assertEquals(SettingActivity.class.getName(), nextStarted());
        // nextStarted already popped the settings intent, so this reads the coupon one.
        click(activity.getString(R.string.person_card));
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlWebViewActivity.class.getName(), coupon.getComponent().getClassName());
        assertTrue(coupon.getStringExtra("url").endsWith("/m/coupon/list"));
    }

    @Test
    public void customerServiceAsksBeforeDialling() {
        start(null);
        // A null argument is passed; the call only opens a confirm dialog, and the dial intent is
        // started after OK.
        activity.callCustomerService(null);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.person_call_customer_service),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void giftDialogFollowsTheClosedGuide() throws Exception {
        start("token-gift");
        tab(4).performClick();
        // The guide comes after a delay that awaitDialog idles through; closing it with
        // guide_known must lead to the gift dialog.
        Dialog guide = awaitDialog(DialogTourGuide.class);
        guide.findViewById(R.id.guide_known).performClick();
        Dialog gift = awaitDialog(DialogHomeGift.class);
        assertTrue(gift.isShowing());
    }

    @Test
    public void nineGridIsCached() throws Exception {
        start(null);
        // Reads the cache's shared preferences directly (mode 0 is MODE_PRIVATE) and waits until
        // the stored JSON names that category.
        SharedPreferences cache = activity.getSharedPreferences(NineGridCache.NAME, 0);
        TestServer.await(() -> cache.getString(NineGridCache.KEY_JSON, "").contains("\"name\":\"服饰\""));
    }

    @Test
    public void pushClientIdIsUploaded() throws Exception {
        start("token-push");
        // The client id read from the push SDK must reach the server, stored under this session's
        // token.
        String clientId = PushManager.getInstance().getClientid(activity);
        TestServer.await(() -> clientId.equals(server.deviceTokens.get("token-push")));
    }
}
