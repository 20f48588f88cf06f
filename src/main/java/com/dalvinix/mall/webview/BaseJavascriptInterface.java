/*
 * Connects a WebView page's JavaScript calls to native actions: Alipay and WeChat payment, in-app
 * navigation, avatar capture and upload, share and render callbacks, and a timed flash-sale
 * dialog. JavaScript enters through pay, onJsCall and showQRCode. Work that finishes on other
 * threads, such as the Alipay task or the WeChat local broadcast, comes back through mHandler.
 * mHandler reports the outcome to the OnPaySuccessListener using the success and fail URLs stored
 * by the latest payment call. Share, render and order events go to the OnParseShareDataListener.
 * The context is cast to Activity throughout, and the host activity forwards onActivityResult,
 * which chains the pick or capture, crop, upload and profile-update steps.
 */
package com.dalvinix.mall.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.dalvinix.mall.BaseWebViewActivity;
import com.dalvinix.mall.MainActivity;
import com.dalvinix.mall.MallApp;
import com.dalvinix.mall.MessageCenterActivity;
import com.dalvinix.mall.NewProfitActivity;
import com.dalvinix.mall.OrderActivity;
import com.dalvinix.mall.PanicBuyingActivity;
import com.dalvinix.mall.R;
import com.dalvinix.mall.Result;
import com.dalvinix.mall.ShareCodeActivity;
import com.dalvinix.mall.ShareEaringActivity;
import com.dalvinix.mall.bean.BaseRetBean;
import com.dalvinix.mall.bean.JumpToBean;
import com.dalvinix.mall.bean.PayDataBean;
import com.dalvinix.mall.bean.PromotionRushBean;
import com.dalvinix.mall.bean.RenderBean;
import com.dalvinix.mall.bean.UpImgBean;
import com.dalvinix.mall.bean.WebInfoBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.JumpLoginUtils;
import com.dalvinix.mall.utils.LogUtils;
import com.dalvinix.mall.utils.PictureUtil;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.utils.ToastUtils;
import com.dalvinix.mall.widget.PromotionDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJavascriptInterface implements GsonRequestHelper.OnResponseListener {
    /**
     * What mHandler receives: 1 carries the raw Alipay result string in msg.obj, and 2 to 4 are
     * empty WeChat outcome messages posted by MyBroadcastReceiver.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_WXPAY_SUCCESS_FLAG = 2;
    private static final int SDK_WXPAY_FAIL_FLAG = 3;
    private static final int SDK_WXPAY_CANCEL_FLAG = 4;

    /**
     * Values of pay()'s payType argument, compared with equals, so "0" and "1" select a provider.
     */
    public static final String ALIPAY = "0";
    public static final String WXPAY = "1";
    public static final String YEEPAY = "2";
    private Context context;

    /**
     * Set from the Alipay server response or from wxPay's JSON and read later by mHandler when it
     * reports the outcome, so a newer payment call overwrites the URLs of an earlier one.
     */
    private String paySuccessUrl, payFailUrl;
    private OnPaySuccessListener onPaySuccessListener;
    private OnParseShareDataListener onParseShareDataListener;
    private String shopUrl;
    /**
     * The filter matches the local broadcast action "WXPayCallBack"; the receiver is registered by
     * wxPay and unregisters itself after it handles one broadcast.
     */
    private IntentFilter filter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private Gson gson;
    /**
     * Holds the latest flash-sale response so promotionRunnable can still show it when its delay
     * ends.
     */
    private PromotionRushBean promotionRushBean;

    public BaseJavascriptInterface(Context context, String shopUrl) {
        this.context = context;
        this.shopUrl = shopUrl;
        gson = new GsonBuilder().create();
        filter = new IntentFilter();
        filter.addAction("WXPayCallBack");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Field initializers run before the constructor body, so promotionHandler already exists
        // here; this drops any callbacks still queued on it.
        promotionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any payType other than "0" or "1" leaves the call with no effect.
     */
    @JavascriptInterface
    public void pay(String payInfo, String payType) {
        if (payType.equals(ALIPAY)) {
            alipay(payInfo);
        } else if (payType.equals(WXPAY)) {
            wxPay(payInfo);
        } else if (payType.equals(YEEPAY)) {

        }
    }

    /**
     * Dispatches on type after URL-decoding jsonData as UTF-8; if decoding throws, the whole call
     * is dropped, and an unknown type does nothing.
     */
    @JavascriptInterface
    public void onJsCall(final String type, String jsonData) {
        LogUtils.e("TAG", "type = " + type + " jsonData = " + jsonData);
        String decodedJson = null;
        try {
            // Decoding turns "%7B%22target%22%3A%22index%22%7D" into {"target":"index"} and also
            // turns '+' into a space.
            decodedJson = URLDecoder.decode(jsonData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        WebInfoBean dataBean = null;
        RenderBean renderBean = null;
        JumpToBean jumpToBean = null;
        switch (type) {
            case "share":
                dataBean = gson.fromJson(decodedJson, WebInfoBean.class);
                if (dataBean != null) {
                    shareData(dataBean);
                }
                break;
            case "setRenderData": {
                renderBean = gson.fromJson(decodedJson, RenderBean.class);
                if (renderBean != null) {
                    parseDataType(renderBean);
                }
            }
            break;
            // Unlike the other cases, this parses the raw, undecoded jsonData as a URI, because
            // getQueryParameter decodes the share_data value itself; an empty or missing
            // share_data ends the call.
            case "setShareData": {
                Uri uri = null;
                try {
                    uri = Uri.parse(jsonData);
                    if (TextUtils.isEmpty(uri.getQueryParameter("share_data"))) return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataBean = gson.
                        fromJson(uri.getQueryParameter("share_data"),
                                WebInfoBean.class);
                if (dataBean != null) {
                    parseData(dataBean);
                }
            }
            break;
            case "alipay":

                alipay(decodedJson);
                break;
            case "wxpay":
                wxPay(decodedJson);
                break;
            // Works in two stages: the target name becomes a numeric tag, then the second switch
            // acts on the tag. "avatar" opens the chooser directly and leaves the tag at -1, as
            // any unknown target does.
            case "jumpTo":
                jumpToBean = gson.fromJson(decodedJson, JumpToBean.class);
                if (jumpToBean != null) {
                    String target = jumpToBean.getTarget();
                    int tag = -1;
                    switch (target) {
                        case "oneYuanData":
                            tag = 0;
                            break;
                        case "promotion":
                            tag = 1;
                            break;
                        case "index":
                            tag = 2;
                            break;
                        case "store":
                            tag = 3;
                            break;
                        case "shoppingcart":
                            tag = 4;
                            break;
                        case "user":
                            tag = 5;
                            break;
                        case "money":
                            tag = 6;
                            break;
                        case "withdraw":
                            tag = 7;
                            break;
                        case "shareActivity":
                            tag = 8;
                            break;
                        case "invitation":
                            tag = 9;
                            break;
                        case "friends":
                            tag = 10;
                            break;
                        case "newsCenter":
                            tag = 11;
                            break;
                        case "weixinOrder":
                            tag = 12;
                            break;
                        case "avatar":
                            selectUserHeadIcon();
                            break;
                        case "order_wait_confirm":
                            tag = 14;
                            break;
                        case "order":
                            tag = 15;
                            break;
                    }
                    // A tag with no case here, including -1, falls out of the switch without doing
                    // anything.
                    switch (tag) {
                        case 0:
                            // Cancels a dialog scheduled by an earlier lookup, so only the newest
                            // flash-sale response can schedule one.
                            promotionHandler.removeCallbacksAndMessages(null);
                            getRushGoods(jumpToBean.getParams().getGoods_id(), jumpToBean.getParams().getPromotion_id(), jumpToBean.getParams().getPromotion_goods_id());
                            break;

                        case 1:
                            // When the current activity was opened with fromPromotion set to true,
                            // finishing it returns to that screen instead of stacking another
                            // PanicBuyingActivity; a missing intent counts as false.
                            if (!(((Activity) context).getIntent() != null ? ((Activity) context).getIntent()
                                    .getBooleanExtra("fromPromotion", false) : false)) {
                                Intent intent = new Intent(context, PanicBuyingActivity.class);
                                context.startActivity(intent);
                            } else {
                                ((Activity) context).finish();
                            }
                            break;
                        case 2:
                            Intent intent = new Intent(context, MainActivity.class);
                            // MainActivity's "index" extra picks the tab: 0 for index, 1 store, 3
                            // shoppingcart, 4 user.
                            intent.putExtra("index", 0);
                            context.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("index", 1);
                            context.startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("index", 3);
                            context.startActivity(intent);
                            break;
                        case 5:
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("index", 4);
                            context.startActivity(intent);
                            break;
                        case 6:
                            intent = new Intent(context, NewProfitActivity.class);
                            context.startActivity(intent);
                            break;
                        case 8:
                            intent = new Intent(context, ShareEaringActivity.class);
                            context.startActivity(intent);
                            break;
                        case 11:
                            // The message center opens only when JumpLoginUtils.jumpLogin returns
                            // false.
                            if (!JumpLoginUtils.jumpLogin(context)) {
                                intent = new Intent(context, MessageCenterActivity.class);
                                context.startActivity(intent);
                            }
                            break;
                        case 12:
                            weixinOrder();
                            break;
                        case 14:
                            // "order_wait_confirm" and "order" both open OrderActivity with the
                            // same slide-in animation, and no extra tells them apart.
                            intent = new Intent(context, OrderActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).
                                    overridePendingTransition(R.anim.push_left_in,
                                            R.anim.
                                                    push_left_out);
                            break;
                        case 15:
                            intent = new Intent(context, OrderActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).
                                    overridePendingTransition(R.anim.push_left_in,
                                            R.anim.
                                                    push_left_out);
                            break;
                        case 9: {
                            intent = new Intent(context, ShareCodeActivity.class);
                            // The share-code URL is KRAPI_SHARE_CODE with the stored user tag
                            // appended, the same URL that showQRCode builds.
                            intent.putExtra("shopUrl", ApiDefine.KRAPI_SHARE_CODE + SPHelper.getUserTag());
                            context.startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The render payload is passed as Object; with no listener set, it and the other forwarded
     * events are dropped silently.
     */
    private void parseDataType(Object renderBean) {
        if (onParseShareDataListener != null) {
            onParseShareDataListener.onPareDataType(renderBean);
        }
    }

    /**
     * Records an incident with fixed codes before opening the share-code screen with the same URL
     * as the "invitation" jump target.
     */
    @JavascriptInterface
    public void showQRCode() {
        IncidentRecordUtils.recordIncident(context, 16, 23, "");
        Intent intent = new Intent(context, ShareCodeActivity.class);
        intent.putExtra("shopUrl", ApiDefine.KRAPI_SHARE_CODE + SPHelper.getUserTag());
        context.startActivity(intent);
    }

    /**
     * Offers two items, camera and album. The camera path inserts a MediaStore row and asks the
     * camera to write into it, under request code 49; the album path is handed to PictureUtil.
     * Both results come back through onActivityResult.
     */
    private void selectUserHeadIcon() {
        final String items[] = {"相机", "相册"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "testing");
                    values.put(
                            MediaStore.Images.Media.DESCRIPTION, "this is description");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    // imageFilePath must keep this URI until the camera result arrives, because
                    // onActivityResult crops it in place and later reads its file path.
                    imageFilePath = context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
                    ((Activity) context).
                            startActivityForResult(intent, MEDIA_CAMERA_REQUEST_CODE);
                } else if (which == 1) {
                    PictureUtil.doPickPhotoFromGallery(context);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Forwards the decoded share payload; nothing happens when no listener is set.
     */
    private void shareData(WebInfoBean dataBean) {
        if (onParseShareDataListener != null) {
            onParseShareDataListener.onShare(dataBean);
        }
    }

    private void parseData(WebInfoBean dataBean) {
        if (onParseShareDataListener != null) {
            onParseShareDataListener.onParse(dataBean);
        }
    }

    private void weixinOrder() {
        if (onParseShareDataListener != null) {
            onParseShareDataListener.onWeixinOrder();
        }
    }

    /**
     * Sends the page's order_id and the stored access token to the alipaynative endpoint. Only a
     * ret of 0 with pay_params starts PayTask; network errors and any other ret give no feedback
     * to the page.
     */
    public void alipay(String jsonData) {
        LogUtils.e("TAG", " alipay -- " + jsonData);
        PayDataBean payDataBean = gson.fromJson(jsonData, PayDataBean.class);
        String orderId = payDataBean.getOrder_id();
        String access_token = SPHelper.getAccess_token();

        OkHttpUtils.post()
                .url(MallApp.API_URL_BASE + "/v3/order/alipaynative")
                .addParams("order_id", orderId)
                .addParams("payment_code", "alipay")
                .addParams("access_token", access_token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // For example {"ret":0,"pay_params":{...}} passes; getString returns
                            // the nested object's JSON text, which Gson then parses into a second
                            // PayDataBean.
                            if (jsonObject.has("ret")
                                    && !jsonObject.isNull("ret")
                                    && jsonObject.getInt("ret") == 0) {
                                if (jsonObject.has("pay_params") && !jsonObject.isNull("pay_params")) {
                                    PayDataBean dataBean = gson.fromJson(jsonObject.getString("pay_params"), PayDataBean.class);
                                    String payInfo = dataBean.getPayInfo();
                                    // The URLs are stored before the payment thread starts, so
                                    // they are in place when mHandler reports the result.
                                    paySuccessUrl = dataBean.getPay_success_url();
                                    payFailUrl = dataBean.pay_fail_url;
                                    Runnable payRunnable = doAlipay(payInfo);
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The runnable runs on the payment thread and posts PayTask's result string as SDK_PAY_FLAG,
     * so parsing, toasts and listener calls happen on mHandler's thread.
     */
    private Runnable doAlipay(final String payInfo) {
        return new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
    }

    @SuppressWarnings("unused")
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses Alipay's string: status 9000 reports success with
                    // paySuccessUrl, 8000 only shows a pending toast with no listener call, and
                    // any other status reports failure with payFailUrl.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        onPaySuccessListener.onPaySuccess(paySuccessUrl);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
                                .show();
                        onPaySuccessListener.onPayFail(payFailUrl);

                    }
                    break;
                }
                // WeChat failure and cancellation both call onPayFail with payFailUrl and differ
                // only in the toast text.
                case SDK_WXPAY_SUCCESS_FLAG: {
                    ToastUtils.makeText(context, "支付成功").show();
                    onPaySuccessListener.onPaySuccess(paySuccessUrl);

                }
                break;
                case SDK_WXPAY_FAIL_FLAG: {
                    ToastUtils.makeText(context, "支付失败").show();
                    onPaySuccessListener.onPayFail(payFailUrl);
                }
                break;
                case SDK_WXPAY_CANCEL_FLAG: {
                    ToastUtils.makeText(context, "支付取消").show();
                    onPaySuccessListener.onPayFail(payFailUrl);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The page supplies every signed PayReq field. The result URLs are stored first, and the
     * receiver is registered after sendReq so the later "WXPayCallBack" broadcast can finish the
     * flow.
     */
    public void wxPay(String jsonData) {
        LogUtils.e("jsonData", jsonData);
        PayDataBean payDataBean = gson.fromJson(jsonData, PayDataBean.class);
        paySuccessUrl = payDataBean.getPay_success_url();
        payFailUrl = payDataBean.pay_fail_url;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        PayReq request = new PayReq();
        request.appId = payDataBean.getAppid();
        request.partnerId = payDataBean.getPartnerid();
        request.prepayId = payDataBean.getPrepayid();
        request.nonceStr = payDataBean.getNoncestr();
        request.timeStamp = payDataBean.getTimestamp();
        request.packageValue = payDataBean.getPackageValue();
        request.sign = payDataBean.getSign();

        request.extData = "app data"; // optional
        api.sendReq(request);
        LocalBroadcastManager.getInstance(context).registerReceiver(
                myBroadcastReceiver, filter);
    }

    /**
     * Maps the broadcast's status extra to a handler message: 0 is success, -3 failure and -2
     * cancel. A missing extra defaults to -2, so it is treated as a cancel. Any other status sends
     * nothing but still unregisters the receiver.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 根据intent里面的额外参数进行操作
            int status = intent.getIntExtra("status", -2);
            switch (status) {
                case 0:
                    // 支付成功
                    mHandler.sendEmptyMessage(SDK_WXPAY_SUCCESS_FLAG);
                    break;
                case -3:
                    // 支付失败
                    mHandler.sendEmptyMessage(SDK_WXPAY_FAIL_FLAG);
                    break;
                case -2:
                    // 支付取消
                    mHandler.sendEmptyMessage(SDK_WXPAY_CANCEL_FLAG);
                    break;

                default:

                    break;
            }
            // Unregistering after one broadcast means each wxPay call receives exactly one
            // outcome.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    myBroadcastReceiver);

        }

    }

    /**
     * Receives the outcomes that mHandler reports for both payment providers.
     */
    public void setOnPaySuccessListener(
            OnPaySuccessListener onPaySuccessListener) {
        this.onPaySuccessListener = onPaySuccessListener;
    }

    public void setOnParseShareDataListener(OnParseShareDataListener onParseShareDataListener) {
        this.onParseShareDataListener = onParseShareDataListener;
    }

    /**
     * Each callback gets the URL stored by the payment call that produced it; for WeChat both come
     * from the page JSON, for Alipay from the server's pay_params.
     */
    public interface OnPaySuccessListener {
        void onPaySuccess(String url);

        void onPayFail(String url);
    }

    /**
     * onPareDataType receives the RenderBean from "setRenderData", typed as Object.
     */
    public interface OnParseShareDataListener {
        void onShare(WebInfoBean dataBean);

        void onParse(WebInfoBean dataBean);

        void onWeixinOrder();

        void onPareDataType(Object dataBean);
    }

    /**
     * Posts the goods and promotion ids with the access token to the rush-goods endpoint and
     * registers this object, so a parsed PromotionRushBean reaches onSuccess.
     */
    private void getRushGoods(String goods_id, String promotion_id, String promotion_goods_id) {
        GsonRequestHelper gsonRequestHelper = new GsonRequestHelper(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("goods_id", goods_id);
        params.put("promotion_id", promotion_id);
        params.put("promotion_goods_id", promotion_goods_id);
        gsonRequestHelper.sendPOSTRequest(ApiDefine.KRAPI_RUSH_GOODS, PromotionRushBean.class, params, false, null);
        gsonRequestHelper.setOnResponseListener(this);
    }

    /**
     * A failed flash-sale lookup is ignored, so no dialog appears and nothing is recorded.
     */
    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onSuccess(Object obj) {
        if (obj instanceof PromotionRushBean) {
            /**
             * 得到显示对话框的时间
             * 如果服务器时间大于开始时间，就直接显示
             * 如果服务器时间小于开始时间，就设置handler
             */
            promotionRushBean = (PromotionRushBean) obj;
            if (promotionRushBean.getRet() == 0) {
                // Remaining seconds are start minus current, with times in seconds given the later
                // multiplication by 1000. For start 1000 and current 940 the value is 60, so the
                // dialog is posted after 50 s and current_time is advanced to 990, the server time
                // at which it will show.
                long promotion_remainder_time = promotionRushBean.getData().getPromotion().getStart_time() - promotionRushBean.getData().getPromotion().getCurrent_time();
                if (promotion_remainder_time >= 10) {
                    promotionHandler.postDelayed(promotionRunnable, (promotion_remainder_time - 10) * 1000);
                    long curr = promotionRushBean.getData().getPromotion().getCurrent_time() + promotion_remainder_time - 10;
                    promotionRushBean.getData().getPromotion().setCurrent_time(curr);
                } else {
                    if (promotionRushBean.getData().getPromotion().getCurrent_time() < promotionRushBean.getData().getPromotion().getEnd_time()) {
                        showPromotion(promotionRushBean);
                    }
                }
            } else {
                // A non-zero ret is recorded with its value as an incident, and no dialog is
                // shown.
                IncidentRecordUtils.recordIncidentNew(context, String.valueOf(promotionRushBean.getRet()), "16");
            }
        }
    }

    /**
     * Exposed through a getter and setter; replacing it leaves anything already posted on the old
     * handler, out of reach of the removals in the constructor and the "oneYuanData" jump.
     */
    private Handler promotionHandler = new Handler();

    private Runnable promotionRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when it runs, so a response that arrived during the delay replaces
            // the one that scheduled it.
            if (promotionRushBean != null)
                showPromotion(promotionRushBean);
        }
    };

    /**
     * The dialog's window is stretched to fill the screen in both directions before it is shown.
     */
    private void showPromotion(PromotionRushBean bean) {
        PromotionDialog promotionDialog = new PromotionDialog(context, R.style.CustomDialog, bean);
        promotionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        promotionDialog.show();
    }

    public Handler getPromotionHandler() {
        return promotionHandler;
    }

    public void setPromotionHandler(Handler promotionHandler) {
        this.promotionHandler = promotionHandler;
    }

    /**
     * Request codes matched in onActivityResult: 49 for the camera, 48 for a picked image and 47
     * for the crop; codes 169 and 170 are matched there as literals.
     */
    private final int MEDIA_CAMERA_REQUEST_CODE = 49;
    private final int MEDIA_IMAGE_REQUEST_CODE = 48;
    private final int MEDIA_CROP_REQUEST_CODE = 47;
    /**
     * Shared across activity results: it holds the camera or crop target until the crop finishes
     * and its path is read.
     */
    private Uri imageFilePath;

    /**
     * 更新头像
     *
     * @param imgId
     */
    public void updateAvatarInfo(String imgId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", SPHelper.getAccess_token());
        params.put("field", "avatar");
        params.put("value", imgId);

        OkHttpUtils.post().params(params).url(ApiDefine.KRAPI_UPDATE_USER_PROFILE).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.makeText(context, "图片上传失败，请检查您的网络").show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("updateAvatarInfo", " updateAvatarInfo: " + response);
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                BaseRetBean baseRetBean = gson.fromJson(response, BaseRetBean.class);
                if (baseRetBean != null && baseRetBean.getRet() == 0) {
                    ToastUtils.makeText(context, "图片上传成功").show();
                    ((BaseWebViewActivity) context).refreshWebView();
                }
            }
        });
    }

    @SuppressLint("WrongThread")
    public void uploadImgAndDisplay(String filePath) {
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        ToastUtils.makeText(context, "正在上传图片中请稍后...", Toast.LENGTH_SHORT).show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", SPHelper.getAccess_token());
        OkHttpUtils.post().params(params).addFile("filedata", file.getName(), file).url(ApiDefine.KRAPI_ATTACHMENT_UPLOAD).build().execute(new StringCallback() {
            @SuppressLint("WrongConstant")
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.d("uploadimg", e.getMessage());
                ToastUtils.makeText(context, "图片上传失败，请检查您的网络").show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("uploadimg", response);
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                UpImgBean upImgBean = gson.fromJson(response, UpImgBean.class);
                if (upImgBean != null && upImgBean.getRet() == 0) {
                    updateAvatarInfo(upImgBean.getData().getId());
                }
            }
        });
    }


    /**
     * Acts only on RESULT_OK. Camera (49) is cropped in place to 47; a picked image (48) is
     * cropped into a new row to 47; 47 resolves the file path and uploads it. 169 starts a crop
     * returning a bitmap under 170, and 170 saves that bitmap and uploads it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // When data is null, the fallback URI comes from PictureUtil; only the 169 branch uses
            // it.
            Uri uri = data == null ? PictureUtil.getImageUri() : data.getData();
            if (requestCode == MEDIA_CROP_REQUEST_CODE) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the crop's content URI to a file path through the DATA column of the
                // first row.
                Cursor cursor = ((Activity) context).managedQuery(imageFilePath, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                uploadImgAndDisplay(cursor.getString(column_index));
            } else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
                if (data != null) {
                    // The crop writes into a new MediaStore row, never over the picked photo.
                    imageFilePath = context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    cropImageUri(data.getData(), imageFilePath, 100, 100,
                            MEDIA_CROP_REQUEST_CODE);
                }
            } else if (requestCode == MEDIA_CAMERA_REQUEST_CODE) {
                // The same URI is both input and output, so the crop replaces the captured photo's
                // content.
                cropImageUri(imageFilePath, imageFilePath, 100, 100,
                        MEDIA_CROP_REQUEST_CODE);
            } else if (requestCode == 169) {
                // Requests a 1:1 crop at 130 by 130 with return-data true, so the bitmap comes
                // back in the result extras while the crop also writes to getImageCaiUri.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 130);
                intent.putExtra("outputY", 130);
                intent.putExtra("return-data", true);
                intent.putExtra("output", PictureUtil.getImageCaiUri());
                ((Activity) context).startActivityForResult(intent, 170);
            } else if (requestCode == 170) {
                final Bitmap bitmap;
                // The cropped bitmap is read from the "data" extra, which exists because the
                // request set return-data to true.
                Bundle bundle = data.getExtras();
                bitmap = PictureUtil.comp((Bitmap) bundle.get("data"));
                // The saved PNG is named from PictureUtil.getCharacterAndNumber inside
                // PictureUtil.PHOTO_DIR before it is uploaded.
                final String imageName = PictureUtil.getCharacterAndNumber();
                final File f = new File(PictureUtil.PHOTO_DIR, imageName + ".png");
                PictureUtil.saveMyBitmap(bitmap, f);
                uploadImgAndDisplay(f.getPath());
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImageUri(Uri uri, Uri output, int width, int height, int requestCode) {
        // Starts a square crop of width by height that writes a JPEG to output. return-data is
        // false, so the caller reads the result from output instead of the extras, and it arrives
        // under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


}
