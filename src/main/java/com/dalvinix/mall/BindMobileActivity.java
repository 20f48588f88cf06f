/*
 * Binds a mobile number to a third-party login: the user enters an 11-digit number and solves an
 * image code shown in a WebView. The user then requests an SMS or voice code and submits it with
 * the bind_type, bind_id and bind_hash extras from the launching intent. Text watchers gate the
 * send and next buttons, and one Handler runnable drives a 60-second countdown shared by both send
 * paths. The tag on sendCodeFailView switches it between requesting a voice code (0) and calling
 * service (1). Code requests go directly through GsonRequestHelper, while the bind call goes
 * through the presenter, whose results arrive in the BindMobilePhoneV callbacks; a successful bind
 * stores the session in SPHelper and opens SetUserActivity.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dalvinix.mall.bean.BaseDataBean;
import com.dalvinix.mall.bean.BaseLatestBean;
import com.dalvinix.mall.bean.RegisterBean;
import com.dalvinix.mall.bean.SendCodeBean;
import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.net.GsonRequestHelper;
import com.dalvinix.mall.presenter.BindMobileActvityP;
import com.dalvinix.mall.utils.ContentUtil;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.view.BindMobilePhoneV;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录绑定手机界面
 * @see RegisterBean
 */
public class BindMobileActivity extends BaseAppCompatActivity implements BindMobilePhoneV {

    /**
     * Base address of the image-code page; InitImageCodeView appends the stored access token to it
     * as a query parameter.
     */
    private static final String GET_IMAGE_CODE_URL = "https://api.shop.example/v2/user/get_sms_validatecode";
    private TextView sendCodeView;
    private TextView sendCodeFailView;
    private TextView nextView;
    private EditText mobileView;
    private EditText verifyCodeView;
    private Handler handler = new Handler();
    /**
     * Seconds left in the resend countdown; it is reset to 60 right before each countdown starts
     * and decremented once per tick by timeCountRunnable.
     */
    private int timeCount = 60;
    private String bind_type;
    private String bind_id;
    private String bind_hash;
    /**
     * Set to true once the user asks for a voice code and never cleared; later sends then record
     * the voice incident, and the end of a countdown turns sendCodeFailView into the call-service
     * option.
     */
    private boolean isTTsCode = false;
    private EditText et_input_image_code;

    private BindMobileActvityP bindMobileActvityP;

    /**
     * Each tick runs one second after the last: while time remains it shows e.g. "59s" and reposts
     * itself. At zero it re-enables sending and, if the fallback view is still hidden, reveals the
     * voice-code option (tag 0). Otherwise, once a voice code has been requested, it switches that
     * view to the call-service option (tag 1).
     */
    private Runnable timeCountRunnable = new Runnable() {
        @Override
        public void run() {
            timeCount--;
            if(timeCount > 0){
                sendCodeView.setText(timeCount+"s");
                handler.postDelayed(this,1000);
            }else{
                sendCodeView.setEnabled(true);
                sendCodeView.setText(getText(R.string.str_send_again));
                if(sendCodeFailView.getVisibility() == View.GONE){
                    showTTs();
                }else{
                    if (isTTsCode) {
                        sendCodeFailView.setTag(1);
                        sendCodeFailView.setEnabled(true);
                        sendCodeFailView.setText(Html.fromHtml(getString(R.string.str_call_service)));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mobile);
        setTitle(R.string.str_bind_mobile);
        et_input_image_code = (EditText) findViewById(R.id.et_input_image_code);
        InitImageCodeView();
        bind_type = getIntent().getStringExtra("bind_type");
        bind_id = getIntent().getStringExtra("bind_id");
        bind_hash = getIntent().getStringExtra("bind_hash");
        sendCodeView = (TextView) findViewById(R.id.sendCodeView);
        // Sending stays disabled until the mobile watcher sees exactly 11 characters.
        sendCodeView.setEnabled(false);
        sendCodeFailView = (TextView) findViewById(R.id.sendCodeFailView);
        sendCodeFailView.setText(Html.fromHtml(getString(R.string.str_get_mobile_code)));
        nextView = (TextView) findViewById(R.id.nextView);
        mobileView = (EditText) findViewById(R.id.mobileView);

        // The presenter gets this activity as its view, so bind results and errors come back
        // through the overridden callbacks below; onDestroy detaches it.
        bindMobileActvityP = new BindMobileActvityP(BindMobileActivity.this);
        bindMobileActvityP.attachView(this);

        mobileView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before counting, so "123 4567 8901" counts as 11 and enables
                // sending; next also needs a non-empty code. Any other length disables both
                // buttons.
                if(ContentUtil.deleteSpace(s.toString()).length() == 11){
                    sendCodeView.setEnabled(true);
                    if(ContentUtil.deleteSpace(verifyCodeView.getText().toString()).length() > 0){
                        nextView.setEnabled(true);
                    }
                }else{
                    nextView.setEnabled(false);
                    sendCodeView.setEnabled(false);
                }
            }
        });
        verifyCodeView = (EditText) findViewById(R.id.verifyCodeView);
        verifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the mobile check: next is enabled only when the code has non-blank
                // text and the mobile number has 11 characters without spaces; blank text disables
                // it.
                if (s.toString().trim().length() > 0) {
                    if (ContentUtil.deleteSpace(mobileView.getText().toString()).length() == 11) {
                        nextView.setEnabled(true);
                    }
                } else {
                    nextView.setEnabled(false);
                }
            }
        });
    }


    private void InitImageCodeView() {
        final WebView webView_image_code = (WebView)findViewById(R.id.iv_image_code);
        FrameLayout fl_refresh_image_code = (FrameLayout)findViewById(R.id.fl_refresh_image_code);
        // The access token is read once here, so the refresh button reloads the same URL even if
        // the stored token changes later.
        final String image_code_url = GET_IMAGE_CODE_URL + "?access_token=" + SPHelper.getAccess_token();
        webView_image_code.loadUrl(image_code_url);
        fl_refresh_image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView_image_code.loadUrl(image_code_url);
            }
        });
    }

    /**
     * Whether this requests an SMS or a voice code depends on isTTsCode at the time of the click.
     */
    public void sendCodeClick(View view){
        String mobile = ContentUtil.deleteSpace(mobileView.getText().toString());
        sendLoginCode(mobile, isTTsCode);
    }

    private void sendLoginCode(final String mobile , Boolean isTTs) {
        Map<String, String> mPostArgs = new HashMap<>();
        mPostArgs.put("mobile", mobile);
        // The request carries the mobile number, a fixed type of "2", whatever the user typed as
        // the image code, and the access token.
        mPostArgs.put("type", "2");
        mPostArgs.put("validatecode", et_input_image_code.getText().toString());
        mPostArgs.put("access_token", SPHelper.getAccess_token());
        sendCodeView.setText(R.string.str_send_code);
        // The button is disabled while the request is pending so it can't be sent twice; each
        // outcome below either starts the countdown or re-enables it.
        sendCodeView.setEnabled(false);
        if (isTTs) {
            IncidentRecordUtils.recordIncidentNew(this, "2", "1.1.7");
        }else{
            IncidentRecordUtils.recordIncidentNew(this, "2", "4.1.1");
        }
        GsonRequestHelper gsonRequestHelper = new GsonRequestHelper(this);
        gsonRequestHelper.sendPOSTRequest(ApiDefine.KRAPI_USER_SEND_VERIFY_CODE, SendCodeBean.class, mPostArgs, true, null);
        gsonRequestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null)
                    return;
                if (obj instanceof SendCodeBean) {
                    SendCodeBean sendCodeBean = (SendCodeBean) obj;
                    if (sendCodeBean.getRet() == 0) {
                        sendCodeView.setText(timeCount + "s");
                        sendCodeView.setEnabled(false);
                        //获取验证码成功 60秒后再次获取
                        timeCount = 60;
                        handler.removeCallbacksAndMessages(null);
                        handler.post(timeCountRunnable);
                    }else {
                        // On a non-zero ret the server message is shown and resending is allowed
                        // immediately.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText(getText(R.string.str_send_again));
                        Toast.makeText(BindMobileActivity.this, sendCodeBean.getData().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // A network failure only re-enables the button, with no message to the user.
                sendCodeView.setEnabled(true);
                sendCodeView.setText(R.string.str_send_again);
            }
        });
    }

    public void sendFailClick(View view){
        // The tag must already hold an Integer, set to 0 by showTTs or to 1 by the countdown; any
        // other value does nothing beyond setting voice mode.
        int tag = (int) view.getTag();
        isTTsCode = true;
        if(tag == 0){
            // Clearing and disabling the view blocks repeated voice requests until a countdown
            // ends and re-enables it as the call-service option.
            sendCodeFailView.setText("");
            sendCodeFailView.setEnabled(false);
            //发语音
            String mobile = ContentUtil.deleteSpace(mobileView.getText().toString());
            if (mobile.length() == 11) {
                sendLoginCode(mobile, isTTsCode);
            } else {
                Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            }
        }else if(tag == 1){
            //转人工客服
            try {
                // ACTION_CALL needs the CALL_PHONE permission; without it startActivity throws
                // SecurityException, which is caught and only logged, so nothing happens on
                // screen.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                IncidentRecordUtils.recordIncidentNew(this, "2", "1.1.6");
                startActivity(call);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void doDynamicLogin(String mobile, String verifyCode) {
        // Hands the code to the presenter with the bind extras from the launching intent plus
        // device info and the promo code from IncidentRecordUtils.
        bindMobileActvityP.doDynamicLogin(mobile,verifyCode,bind_type,bind_id,bind_hash, IncidentRecordUtils.getUserDevice(this),IncidentRecordUtils.getTuiguangma(),true);
    }

    private void showTTs() {
        // Only a hidden view is changed, so calling this while the call-service option is showing
        // leaves it as it is.
        if(sendCodeFailView.getVisibility() == View.GONE){
            sendCodeFailView.setVisibility(View.VISIBLE);
            sendCodeFailView.setTag(0);
            sendCodeFailView.setText(Html.fromHtml(getString(R.string.str_get_mobile_code)));
        }
    }

    public void nextClick(View view){
        IncidentRecordUtils.recordIncidentNew(this, "2", "4.1.2");
        String mobile = ContentUtil.deleteSpace(mobileView.getText().toString());
        // Unlike the mobile number, the code is sent as typed, without removing spaces.
        String verifyCode = verifyCodeView.getText().toString();
        doDynamicLogin(mobile, verifyCode);
    }

    @Override
    public void sendLoginCode(BaseLatestBean<BaseDataBean> msgModel) {
        if (msgModel.getRet() == 0) {
            sendCodeView.setText(timeCount + "s");
            sendCodeView.setEnabled(false);
            //获取验证码成功 60秒后再次获取
            timeCount = 60;
            handler.removeCallbacksAndMessages(null);
            handler.post(timeCountRunnable);
        } else {
            sendCodeView.setEnabled(true);
            sendCodeView.setText(getText(R.string.str_send_again));
            Toast.makeText(BindMobileActivity.this, msgModel.getData().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doDynamicLogin(RegisterBean msgModel) {
        if (msgModel == null)
            return;
        if (msgModel.getRet() == 0) {
            IncidentRecordUtils.recordIncidentNew(this, "10", "27");
            // The new session replaces the stored access token, user id, user tag and auth_type
            // before the next screen opens; this activity is not finished here.
            String access_token = msgModel.getData().getAccess_token();
            SPHelper.setAccess_token(access_token);
            SPHelper.setUid(msgModel.getData().getUser_id());
            SPHelper.setUserTag(msgModel.getData().getUser_tag());
            SPHelper.setIntValue("auth_type", msgModel.getData().auth_type);
            IncidentRecordUtils.recordIncidentNew(this, "27", "60.3.1");
            if (!TextUtils.isEmpty(msgModel.getData().getMsg()))
                Toast.makeText(BindMobileActivity.this, msgModel.getData().getMsg(), Toast.LENGTH_SHORT).show();

            Intent intentFinish = new Intent(BindMobileActivity.this, SetUserActivity.class);
            startActivity(intentFinish);
        } else {
            if (!TextUtils.isEmpty(msgModel.getData().getMsg()))
                Toast.makeText(BindMobileActivity.this, msgModel.getData().getMsg(), Toast.LENGTH_SHORT).show();

            // For ret 1005 or 1009 the voice-code option is also revealed next to the message.
            if(msgModel.getRet() == 1005 || msgModel.getRet() == 1009){
                showTTs();
            }
        }
    }

    @Override
    public void onError(String flag, String errorMsg) {
        // The check reads errorMsg, not flag; the send button is re-enabled only when errorMsg
        // equals "sendLoginCode" ignoring case.
        if ("sendLoginCode".equalsIgnoreCase(errorMsg)){
            sendCodeView.setEnabled(true);
            sendCodeView.setText(R.string.str_send_again);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindMobileActvityP != null) {
            bindMobileActvityP.detachView();
        }
        // Removing all callbacks stops the countdown from touching views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
