/*
 * Hosts five bottom tabs in a FragmentTabHost, and its public methods that take a View open other
 * screens. On creation it registers with EventBus, records a startup incident, requests nine-grid
 * data for NineGridCache, builds the tabs from parallel arrays, puts the cart and "me" tabs behind
 * a login check, and uploads the push client id when one exists. The dialogs run as a chain: a
 * GetEducationHeightEvent shows the tour guide after 500 ms, and closing it either requests the
 * home gift dialog or calls GetHongBaoUtils.getHongBaoList. Cancelling the gift dialog also calls
 * getHongBaoList. Back must be pressed twice within two seconds to exit.
 */
package com.dalvinix.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinix.mall.bean.BaseBean;
import com.dalvinix.mall.bean.HomeDialogBean;
import com.dalvinix.mall.bean.HomeDialogDataBean;
import com.dalvinix.mall.cache.NineGridCache;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.event.GetEducationHeightEvent;
import com.dalvinix.mall.event.NotShowGuideEvent;
import com.dalvinix.mall.event.ShareCardEvent;
import com.dalvinix.mall.fragment.ClassificationFragment;
import com.dalvinix.mall.fragment.DiscoverViewPagerFragment;
import com.dalvinix.mall.fragment.NativeCartFragment;
import com.dalvinix.mall.fragment.PersonalCenterNewFragment;
import com.dalvinix.mall.fragment.SightFragment;
import com.dalvinix.mall.listener.MessageResponeListener;
import com.dalvinix.mall.model.AppStartUpModel;
import com.dalvinix.mall.net.GsonIncidentRequestHelper;
import com.dalvinix.mall.retrofit.RetrofitInit;
import com.dalvinix.mall.service.GetHongBaoMsgService;
import com.dalvinix.mall.utils.GetHongBaoUtils;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.JumpLoginUtils;
import com.dalvinix.mall.utils.LogUtils;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.utils.ToastUtils;
import com.dalvinix.mall.widget.CustomDialog;
import com.dalvinix.mall.widget.DialogHomeGift;
import com.dalvinix.mall.widget.DialogTourGuide;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the guide dialog's callback interface so that DialogTourGuide can call closeEduGuide
 * on this activity once the user dismisses the guide.
 */
public class MainActivity extends AppCompatActivity implements DialogTourGuide.OnkownClickCallBack {

    /**
     * Index i here pairs with fragmentArray[i] and with case i in getView, so the three must keep
     * the same order; the login checks in onCreate depend on index 3 being the cart tab and index
     * 4 the personal tab.
     */
    private String[] tabHostTitile = {"首页", "分类", "发现", "购物车", "我"};
    private Class[] fragmentArray = {DiscoverViewPagerFragment.class,
            ClassificationFragment.class, SightFragment.class,
            NativeCartFragment.class, PersonalCenterNewFragment.class};
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;
    private FragmentTabHost fragmentTabHost;
    /**
     * Created in onCreate before cacheNineGridData is called, because the network callback writes
     * the response into it.
     */
    private NineGridCache nineGridCache;
    private AppStartUpModel appStartUpModel;
    private FragmentManager supportFragmentManager;
    private OnCheckinListener onCheckinListener;
    private DialogTourGuide dialogTourGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_test_main, null));
        // The two @Subscribe methods receive events only while this registration holds; onDestroy
        // unregisters to match it.
        EventBus.getDefault().register(this);

        // Pairs with popOneActivity in onDestroy.
        MyActivityManager.getInstance().pushOneActivity(this);
        IncidentRecordUtils.recordIncident(this, 39, 2, "");
        nineGridCache = new NineGridCache(this);
        // 获取九宫格数据
        cacheNineGridData(ApiDefine.GET_NINE_GRID, false);
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        supportFragmentManager = getSupportFragmentManager();
        // setup must run before any addTab; tab fragments are placed in the view
        // R.id.main_content.
        fragmentTabHost.setup(this, supportFragmentManager, R.id.main_content);
        fragmentTabHost.getTabWidget().setDividerDrawable(null);

        // For example, at i = 3 the tab tagged "购物车" hosts NativeCartFragment, and its indicator
        // comes from getView(3).
        for (int i = 0; i < tabHostTitile.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabHostTitile[i]).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        fragmentTabHost.setCurrentTab(0);
        // This listener on the indicator view takes over its normal click handling. The tab
        // switches only when JumpLoginUtils.jumpLogin returns false; otherwise the current tab
        // stays selected.
        fragmentTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JumpLoginUtils.jumpLogin(MainActivity.this)) {
                    fragmentTabHost.setCurrentTab(3);
                }
            }
        });

        // 设置在切换fragment时的事件监听的回调
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabName) {
                GetHongBaoUtils.getHongBaoList(MainActivity.this, true);

            }
        });
        // Same login gate as the cart tab, applied to the personal tab at index 4.
        fragmentTabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JumpLoginUtils.jumpLogin(MainActivity.this)) {
                    fragmentTabHost.setCurrentTab(4);
                }
            }
        });
        LogUtils.e("TAG", "   uid = " + SPHelper.getUid());
        // The client id is read twice. The upload happens only when the id is neither null nor
        // empty.
        if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {
            updateClientId(PushManager.getInstance().getClientid(this));
        }


    }


    /**
     * new Handler() binds to the Looper of the calling thread, and the dialog is built 500 ms
     * later. The dialog can't be cancelled by back or by an outside touch, so only its own
     * callback ends the chain. Each call creates a new dialog and overwrites the dialogTourGuide
     * field.
     */
    private void showGetProfitDialog(final int educationHeight) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogTourGuide = new DialogTourGuide(MainActivity.this, R.style.CustomDialog, educationHeight);
                dialogTourGuide.setOnkownClickCallBack(MainActivity.this);
                dialogTourGuide.setCanceledOnTouchOutside(false);
                dialogTourGuide.setCancelable(false);
                dialogTourGuide.show();

            }
        }, 500);
    }

    /**
     * Called by DialogTourGuide through OnkownClickCallBack; it moves the flow on to the gift
     * step.
     */
    @Override
    public void closeEduGuide() {
        showNewUserHongbao();
    }

    private void showNewUserHongbao() {
        // The gift dialog is requested only while it has not been closed.
        if (!isGiftDialogClosed()) {
            showHomeGiftDialog();
        } else {
            // Once the gift dialog has been closed before, the flow skips it and goes straight to
            // getHongBaoList.
            GetHongBaoUtils.getHongBaoList(MainActivity.this, true);

        }
    }

    @Subscribe
    public void notShowEducation(NotShowGuideEvent event) {
        boolean notShowGuide = event.notShowGuide;
    }

    /**
     * The height carried by the event is passed to the guide dialog's constructor.
     */
    @Subscribe
    public void getEducationHeight(GetEducationHeightEvent event) {
        showGetProfitDialog(event.educationHeight);
    }

    /**
     * 缓存九宫格数据
     */
    public void cacheNineGridData(String url, boolean isCache) {
        // Created on the first call and reused by later calls.
        if (appStartUpModel == null) {
            appStartUpModel = new AppStartUpModel(this);
        }
        // The response json is passed to saveNineGrid. Errors are ignored, so the cache keeps its
        // previous contents.
        appStartUpModel.getNineGridData(url, isCache, new MessageResponeListener() {
            @Override
            public void onMessageRespone(String tag, String json, Object response) {
                nineGridCache.saveNineGrid(json);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Reads the persisted flag through SPHelper, so the result holds across launches.
     */
    private boolean isGiftDialogClosed() {//礼包弹窗是否已关闭
        return SPHelper.isCloseGift();
    }

    /**
     * Builds one tab indicator from the tabcontent layout, with the title text and a selector
     * drawable above it. It is only called with positions 0 to 4 from the loop in onCreate, and
     * tabHostTitile[position] fails for any larger position.
     */
    private View getView(int position) {

        View view = View.inflate(this, R.layout.tabcontent, null);
        TextView tabHost_title = (TextView) view.findViewById(R.id.tabHost_title);
        Drawable drawable = null;
        switch (position) {
            case 0:
                drawable = ContextCompat.getDrawable(this, R.drawable.share_selector);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(this, R.drawable.shop_selector);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(this, R.drawable.sight_selector);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(this, R.drawable.cart_selector);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(this, R.drawable.person_selector);
                break;

        }

        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so without this setBounds the
            // icon would draw at zero size; here the bounds are set to the minimum width and
            // height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tabHost_title.setCompoundDrawables(null, drawable, null, null);
        tabHost_title.setText(tabHostTitile[position]);

        return view;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key have a repeat count above 0, so one long press counts as a
        // single press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Example: with mExitTime at 0, a press at 100000 ms gives a difference over 2000, so
            // the toast shows and mExitTime becomes 100000. A second press at 101500 gives 1500,
            // which takes the exit branch.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.makeText(this, "再按一次退出").show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Records an exit incident with the "page_url" extra from the intent that started
                // this activity; that value is null when the extra is absent.
                IncidentRecordUtils.PositionIncident(this, "25", "", getIntent().getStringExtra("page_url"));
                Handler handler = new Handler();
                // After 300 ms the activity finishes, the close-tips flag is set to true if it was
                // false, and System.exit(0) ends the process.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (!SPHelper.isCloseTips()) {
                            SPHelper.setIsCloseTips(true);
                        }
                        System.exit(0);
                    }
                }, 300);
            }
            // Returning true consumes the back key for both branches, so the default back handling
            // never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进入消息中心
     */
    public void skipToMessageCenter(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.8.1");
        startActivity(new Intent(this, MessageCenterActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Only stores the listener.
     */
    public void setOnCheckinListener(OnCheckinListener onCheckinListener) {
        this.onCheckinListener = onCheckinListener;
    }

    public interface OnCheckinListener {
        void onCheckin(int isCheckined);
    }

    /**
     * 进入我的二维码分享
     */

    public void skipToMyTwoDimensionalCode(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.6.1");
        Intent intent = new Intent(this, ShareCodeActivity.class);
        // The share URL is the base address with the user tag appended directly.
        intent.putExtra("shopUrl", ApiDefine.KRAPI_SHARE_CODE + SPHelper.getUserTag());
        startActivity(intent);
    }

    /**
     * 进入积分商城
     */
    public void skipToScoreStore(View view) {
        Intent intent = new Intent(this, UrlWebViewActivity.class);
        intent.putExtra("url", ApiDefine.KRAPI_VMALL);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 进入我的订单
     */
    public void skipToMyOrders(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.5.1");
        Intent intent = new Intent(this, FavouritesWebViewActivity.class);
        intent.putExtra("source", "app_usercenter");
        startActivity(intent);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 大额优惠券
     */
    public void skipToCard(View view) {
        Intent intent = new Intent(this, UrlWebViewActivity.class);
        intent.putExtra("url", ApiDefine.KRAPI_COUPON_LIST);
        intent.putExtra("title", getString(R.string.person_card));
        startActivity(intent);
    }

    public void skipToTryCenter(View view) {
    }

    public void skipToMyShareing(View view) {
    }

    /**
     * 进入系统设置
     */
    public void skipToSetting(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.11.1");
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 联系客服
     */
    public void callCustomerService(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "3", "9.9.1");
        // The dialog is shown before its text is set. okClick uses ACTION_DIAL, which opens the
        // dialer with the number filled in rather than placing the call.
        CustomDialog dialog = new CustomDialog(this, R.style.CustomDialog);
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.person_call_customer_service));
        dialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
            @Override
            public void okClick() {
                IncidentRecordUtils.recordIncidentNew(MainActivity.this, "2", "34.1.1");
                Uri uri = Uri.parse("tel:4000000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }

            @Override
            public void cancelClick() {
                IncidentRecordUtils.recordIncidentNew(MainActivity.this, "2", "34.1.2");
            }
        });
    }

    /**
     * 进入抢购页面
     */
    public void buyingClick(View view) {
        startActivity(new Intent(this, PanicBuyingActivity.class));
    }

    /**
     * 添加分类
     */
    public void classifyClick(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "6.16.2");
    }

    @Override
    protected void onDestroy() {
        // Pops this activity from the manager and stops GetHongBaoMsgService before the super
        // call; the EventBus unregister comes last.
        MyActivityManager.getInstance().popOneActivity(this);
        stopService(new Intent(this, GetHongBaoMsgService.class));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进入我的小伙伴
     */
    public void skipToMyTeam(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.7.1");
        Intent intent = new Intent(this, UrlWebViewActivity.class);
        intent.putExtra("url", ApiDefine.KRAPI_EARN_MEMBER);
        intent.putExtra("title", getResources().getString(R.string.person_my_friend));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 点击 新秀引导
     */
    public void skipToNewGuide(View view) {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.10.1");

        Intent intent = new Intent(this, ShareNewActivity.class);
        // The query string is appended to the guide URL.
        intent.putExtra("url", ApiDefine.KRAPI_NEWBIE_GUIDE + "?spm=9.10.1");
        intent.putExtra("title", getResources().getString(R.string.person_guide));

        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with result 2000 reopens the gift flow. Request code 1001 with the
        // same result posts a ShareCardEvent to the bus. The two checks are independent, but one
        // requestCode can match only one of them.
        if (requestCode == 1000 && resultCode == 2000) {
            showHomeGiftDialog();
        }
        if (requestCode == 1001 && resultCode == 2000) {//分享卡片返回
            EventBus.getDefault().post(new ShareCardEvent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            int index = intent.getExtras().getInt("index");
            if (index == 1) {
                // onNewIntent does not replace getIntent(), so the isJD flag is copied into the
                // stored intent for code that reads it later; this happens only for index 1.
                getIntent().putExtra("isJD", intent.getBooleanExtra("isJD", false));
            }
            // Sets the static field on NativeCartFragment, and it becomes null when the intent has
            // no "ids" array. The setCurrentTab call that follows goes around the login gate on
            // the indicator clicks and does fire the tab change listener.
            NativeCartFragment.selectedIds = intent.getStringArrayExtra("ids");
            fragmentTabHost.setCurrentTab(index);
        }
    }


    //上传clienId
    private void updateClientId(String clientId) {
        // The form holds the access token, the push client id under "token", and a fixed device
        // value. A null last argument is passed to sendPOSTRequest.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPHelper.getAccess_token());
        map.put("token", clientId);
        map.put("device", "2");
        new GsonIncidentRequestHelper(this).sendPOSTRequest(ApiDefine.KRAPI_UPDATE_DEVICE_TOKEN, BaseBean.class, map, null);
    }

    private void showHomeGiftDialog() {
        // The request runs on the io scheduler and its result is delivered on the main thread. If
        // it fails, getHongBaoList is called in place of the dialog.
        RetrofitInit.getApi()
                .isJumpAfterLogin(SPHelper.getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<HomeDialogBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GetHongBaoUtils.getHongBaoList(MainActivity.this, true);
                    }

                    @Override
                    public void onNext(HomeDialogBean homeDialogBean) {
                        //用于检查是否跳登陆页使用
                        if (homeDialogBean == null || homeDialogBean.getData() == null || !TextUtils.isEmpty(homeDialogBean.getData().jump_url)) {
                            return;
                        }
                        if (homeDialogBean == null || homeDialogBean.getData() == null
                                || TextUtils.isEmpty(homeDialogBean.getData().getBg_image())) {
                            return;
                        }
                        final HomeDialogDataBean dataBean = homeDialogBean.getData();
                        // Logged-out users always get the dialog, and the "showGifDialog" flag is
                        // set to true. Logged-in users get it only when show is "1", and then the
                        // flag is cleared.
                        if (!JumpLoginUtils.isLogin()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHomeGift homeGift = new DialogHomeGift(MainActivity.this,
                                            R.style.CustomDialog, dataBean);
                                    // An outside touch cancels the dialog, which triggers the
                                    // cancel listener below and so the getHongBaoList call.
                                    homeGift.setCanceledOnTouchOutside(true);

                                    homeGift.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            GetHongBaoUtils.getHongBaoList(MainActivity.this, true);
                                        }
                                    });
                                    homeGift.show();
                                    SPHelper.setBooleanValue("showGifDialog", true);
                                }
                            }, 500);
                        } else {

                            if ("1".equals(dataBean.getShow())) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHomeGift homeGift = new DialogHomeGift(MainActivity.this,
                                                R.style.CustomDialog, dataBean);
                                        homeGift.setCanceledOnTouchOutside(true);
                                        homeGift.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                GetHongBaoUtils.getHongBaoList(MainActivity.this, true);
                                            }
                                        });
                                        homeGift.show();
                                        SPHelper.setBooleanValue("showGifDialog", false);
                                    }
                                }, 500);

                            } else {
                                // The flag is true only after the logged-out branch showed the
                                // dialog, so the "had get card" toast appears once. Example: shown
                                // while logged out (flag true), then a logged-in response with
                                // show other than "1" shows the toast and clears the flag, and a
                                // later response shows nothing.
                                if (SPHelper.getBooleanValue("showGifDialog", false)) {
                                    SPHelper.setBooleanValue("showGifDialog", false);
                                    Toast.makeText(MainActivity.this, R.string.str_had_get_card, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the tab host view is shown. In any other orientation it is set to GONE, so
        // it takes no layout space.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragmentTabHost.setVisibility(View.VISIBLE);
        } else {
            fragmentTabHost.setVisibility(View.GONE);
        }
    }
}
