/*
 * Drives the app's web screens and their JavaScript bridge against the shared test server. Most
 * tests open UrlWebViewActivity on the score store page. They then call the "android" bridge
 * object directly with a call type and a URL-encoded JSON payload, the way the page would.
 * Robolectric's shadows then show what followed: the URL last loaded, the activity started next,
 * toasts, dialogs and reloads. The payment tests depend on the stubbed Alipay and WeChat SDKs,
 * which always answer unpaid. Some tests store an access token in SPHelper before opening the
 * page.
 */
package com.dalvinix.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.webview.BaseJavascriptInterface;
import com.dalvinix.mall.widget.PromotionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mallserver.MallServer;
import mallserver.WebApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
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
     * Builds the screen through setup, so it has been created, started and resumed before the test
     * looks at it.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    private static Activity page() {
        return start(UrlWebViewActivity.class, new Intent().putExtra("url", ApiDefine.KRAPI_VMALL));
    }

    /**
     * Returns the object that the screen registered on its WebView under the name "android". This
     * is the object that page scripts call.
     */
    private static BaseJavascriptInterface bridge(Activity page) {
        return (BaseJavascriptInterface) shadowOf(webView(page)).getJavascriptInterface("android");
    }

    /**
     * onJsCall takes its JSON URL-encoded in UTF-8, so each payload is encoded here before the
     * call.
     */
    private static void call(Activity page, String type, String json) throws Exception {
        bridge(page).onJsCall(type, URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void webScreensLoadTheirPages() {
        Activity coupons = start(UrlWebViewActivity.class, new Intent().putExtra("url", ApiDefine.KRAPI_COUPON_LIST).putExtra("title", "大额优惠券"));
        assertEquals(ApiDefine.KRAPI_COUPON_LIST, shadowOf(webView(coupons)).getLastLoadedUrl());
        assertEquals("大额优惠券", coupons.getTitle());
        Activity orders = start(FavouritesWebViewActivity.class, new Intent().putExtra("source", "app_usercenter"));
        // FavouritesWebViewActivity has no url extra: it builds the order list address from the
        // web base and the "source" extra.
        assertEquals(ApiDefine.WEB_URL_BASE + "/order/list?source=app_usercenter", shadowOf(webView(orders)).getLastLoadedUrl());
        Activity code = start(ShareCodeActivity.class, new Intent().putExtra("shopUrl", ApiDefine.KRAPI_SHARE_CODE + "U1"));
        assertEquals(ApiDefine.KRAPI_SHARE_CODE + "U1", shadowOf(webView(code)).getLastLoadedUrl());
        Activity guide = start(ShareNewActivity.class, new Intent().putExtra("url", ApiDefine.KRAPI_NEWBIE_GUIDE).putExtra("title", "新手引导"));
        assertEquals(ApiDefine.KRAPI_NEWBIE_GUIDE, shadowOf(webView(guide)).getLastLoadedUrl());
    }

    @Test
    public void jumpToOpensItsScreens() throws Exception {
        Activity page = page();
        ShadowActivity shadow = shadowOf(page);
        call(page, "jumpTo", "{\"target\":\"shoppingcart\"}");
        // "shoppingcart" and "user" both open a screen with an "index" extra, 3 and 4; the second
        // jump proves that this screen is MainActivity.
        assertEquals(3, shadow.getNextStartedActivity().getIntExtra("index", -1));
        call(page, "jumpTo", "{\"target\":\"user\"}");
        Intent user = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(4, user.getIntExtra("index", -1));
        call(page, "jumpTo", "{\"target\":\"money\"}");
        assertEquals(NewProfitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        call(page, "jumpTo", "{\"target\":\"weixinOrder\"}");
        assertEquals(OrderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidAlipayOpensTheFailPage() throws Exception {
        SPHelper.setAccess_token("pay-token");
        Activity page = page();
        // The stubbed PayTask always answers resultStatus 6001. The page then loads the server's
        // pay-fail page for the same order id and shows the failure toast.
        call(page, "alipay", "{\"order_id\":\"42\"}");
        TestServer.await(() -> (server.base() + "/m/pay/fail?order_id=42").equals(shadowOf(webView(page)).getLastLoadedUrl()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidWxPayOpensTheFailPage() throws Exception {
        Activity page = page();
        // The stubbed WeChat API broadcasts status -2 after the request. The page then loads the
        // pay_fail_url given in the payload, not one from the server.
        call(page, "wxpay", "{\"appid\":\"wx1\",\"pay_success_url\":\"http://127.0.0.1/ok\",\"pay_fail_url\":\"http://127.0.0.1/fail\"}");
        TestServer.await(() -> "http://127.0.0.1/fail".equals(shadowOf(webView(page)).getLastLoadedUrl()));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runningRushShowsThePromotionAndOpensItsOrder() throws Exception {
        SPHelper.setAccess_token("rush-token");
        Activity page = page();
        // The current hour is sent as the promotion id. The buy button passes it on unchanged as
        // "pro_id".
        String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        call(page, "jumpTo", "{\"target\":\"oneYuanData\",\"params\":{\"goods_id\":\"1001\",\"promotion_id\":\"" + hour + "\",\"promotion_goods_id\":\"7\"}}");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("纯棉T恤", ((TextView) dialog.findViewById(R.id.promotion_goods_name)).getText().toString());
        assertEquals("抢购价 ¥4.95", ((TextView) dialog.findViewById(R.id.promotion_price)).getText().toString());
        dialog.findViewById(R.id.promotion_buy).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals("1001", order.getStringExtra("goods_id"));
        assertEquals(hour, order.getStringExtra("pro_id"));
        // Opens the confirm screen with exactly the intent that the buy button started. The query
        // is stripped before the base address is compared, so the order of the parameters does not
        // matter.
        Activity confirm = start(PromotionOrderWebViewActivity.class, order);
        Uri loaded = Uri.parse(shadowOf(webView(confirm)).getLastLoadedUrl());
        assertEquals(ApiDefine.WEB_URL_BASE + "/order/confirm_rush", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("1001", loaded.getQueryParameter("goods_id"));
        assertEquals(hour, loaded.getQueryParameter("pro_id"));
        assertEquals("app_rush", loaded.getQueryParameter("source"));
    }

    @Test
    public void croppedAvatarIsUploadedAndSetAsProfile() throws Exception {
        SPHelper.setAccess_token("avatar-token");
        Activity page = page();
        call(page, "jumpTo", "{\"target\":\"avatar\"}");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser starts a pick for result with request code 169. Returning a picked
        // image then starts the crop with code 170.
        shadowOf(chooser).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(169, pick.requestCode);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(170, crop.requestCode);
        Bitmap cropped = Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // A cropped bitmap comes back as the "data" extra and is uploaded. Success means one
        // reload of the page, the upload toast, and a profile avatar that names a file the server
        // stored.
        TestServer.await(() -> shadowOf(webView(page)).getReloadInvocations() == 1);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(WebApi.files.containsKey(WebApi.profiles.get("avatar-token").get("avatar")));
    }

    @Test
    public void galleryPhotoIsCroppedIntoANewImage() throws Exception {
        Activity page = page();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Calls the bridge's own result handler directly. Code 48, a gallery pick, must start a
        // crop with code 47 on the same image. The crop writes to a new output uri, not over the
        // picked one.
        bridge(page).onActivityResult(48, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(47, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output != null && !picked.equals(output));
    }

    @Test
    public void commentFinishOpensTheScoreStore() {
        Activity finish = start(CommentFinishActivity.class, new Intent());
        finish.findViewById(R.id.btn_jump).performClick();
        Intent next = shadowOf(finish).getNextStartedActivity();
        assertEquals(ApiDefine.KRAPI_VMALL, next.getStringExtra("url"));
    }

    @Test
    public void protocolShowsTheAgreementAndCloses() {
        ProtocolInfoActivity protocol = start(ProtocolInfoActivity.class, new Intent());
        assertTrue(((TextView) protocol.findViewById(R.id.text_protocol)).getText().toString().startsWith("商城服务协议\n"));
        // leftClick is called with null, so the handler must not use its view argument.
        protocol.leftClick(null);
        assertTrue(protocol.isFinishing());
    }

    /**
     * Idles the main looper first so that pending fragment transactions are committed. Then it
     * collects the text of each fragment that is not hidden; each fragment's view is a TextView.
     */
    private static List<String> shownTabs(CollectionActivity collection) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : collection.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(((TextView) fragment.getView()).getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void collectionSwitchesToTheStoreTabAndKeepsItOnRecreate() {
        ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class, new Intent()).setup();
        controller.get().findViewById(R.id.collect_store_tab).performClick();
        assertEquals(Arrays.asList("收藏的店铺"), shownTabs(controller.get()));
        // After recreate the store tab must still be the one shown. There must be only two
        // fragments, so none are added again on restore, and the goods tab label must stay gray.
        CollectionActivity collection = controller.recreate().get();
        assertEquals(Arrays.asList("收藏的店铺"), shownTabs(collection));
        assertEquals(2, collection.getSupportFragmentManager().getFragments().size());
        assertEquals(collection.getResources().getColor(R.color.gray_other4),
                ((TextView) collection.findViewById(R.id.collect_goods_tab_name)).getCurrentTextColor());
        collection.findViewById(R.id.collect_goods_tab).performClick();
        assertEquals(Arrays.asList("收藏的商品"), shownTabs(collection));
    }
}
