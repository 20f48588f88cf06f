/*
 * Lets the user bind a phone number to an account or change the current one, with an SMS code as
 * proof. The "type" extra picks the mode once in init, and isBindMobile then decides which request
 * the save button sends, which event ids are logged and what happens on success. Requests go
 * through the attached presenter, which answers through the view callbacks at the bottom of the
 * class. A successful code send starts the countdown on the code button, and a successful change
 * closes the screen. A successful bind stores the returned token and site id, then fetches the
 * profile; if that also succeeds, MyActivityManager finishes all activities and MainActivity
 * starts.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvinix.mall.baseview.TitleBarView;
import com.dalvinix.mall.bean.OtherLoginBean;
import com.dalvinix.mall.bean.OtherLoginInfoBean;
import com.dalvinix.mall.bean.UserInfoBean;
import com.dalvinix.mall.observer.SmsContent;
import com.dalvinix.mall.presenter.PersonalModifyPhoneActivtyP;
import com.dalvinix.mall.utils.IncidentRecordUtils;
import com.dalvinix.mall.utils.SPHelper;
import com.dalvinix.mall.utils.TimeCount;
import com.dalvinix.mall.utils.ToastUtils;
import com.dalvinix.mall.utils.UIResize;
import com.dalvinix.mall.view.PersonalModifyPhoneActivtyV;

public class PersonalModifyPhoneNumActivity extends BaseAppCompatActivity implements View.OnClickListener,TitleBarView.OnClickTitleListener,PersonalModifyPhoneActivtyV {
	private EditText edit_user_phone_num;
	/**
	 * Values for connectType: the code-send path sets SendVerifyCode, and both save paths set
	 * BindPhoneNumer.
	 */
	public static final int BindPhoneNumer=1;
	public static final int SendVerifyCode=2;
	private  int connectType=BindPhoneNumer;
	private EditText edit_verify_code;
	private Button btn_verify_code;
	private SmsContent smsContent;
	private TimeCount timeCount;
	/**
	 * Read from the extras and sent only with the binding request.
	 */
	private String login_code;
	private boolean isBindMobile;
	/**
	 * The "type" extra: "2" selects binding, and the same value is passed unchanged with every
	 * code request.
	 */
	private String type;
	private PersonalModifyPhoneActivtyP personalModifyPhoneActivtyP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, login_code and type stay null, so init chooses the change flow.
		if(getIntent().getExtras()!=null) {
			login_code = getIntent().getExtras().getString("login_code");
			type = getIntent().getExtras().getString("type");
		}
		init();
	}
	private void init(){
		setContentView(R.layout.view_modify_phone_num);
		// Only type "2" selects binding. Any other value, or none, selects the change flow and
		// relabels the save button.
		if("2".equals(type)){
			getSupportActionBar().setTitle(R.string.binding_phone_num);
			// The page-view event id differs by mode, and the click events logged later follow it:
			// ids under 4 for binding, under 23 for changing.
			IncidentRecordUtils.recordIncidentNew(this, "1", "4");
			isBindMobile=true;
		}else{
			getSupportActionBar().setTitle(R.string.modify_phone_num);
			Button btn_save = (Button) findViewById(R.id.btn_save);
			btn_save.setText(R.string.modify_phone_num);
			isBindMobile=false;
			IncidentRecordUtils.recordIncidentNew(this, "1", "23");
		}
         /* presenter */
		 personalModifyPhoneActivtyP=new PersonalModifyPhoneActivtyP(this);
		 // Attaching lets the presenter deliver results to the view callbacks below; onDestroy
		 // detaches it.
		 personalModifyPhoneActivtyP.attachView(this);

		 initPersonalModifyPhoneNumView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(personalModifyPhoneActivtyP!=null)
			personalModifyPhoneActivtyP.detachView();
		// Unregisters the observer and cancels the countdown created in
		// initPersonalModifyPhoneNumView, so neither keeps working after the activity is gone.
		getContentResolver().unregisterContentObserver(smsContent);
		timeCount.cancel();
	}

	private void initPersonalModifyPhoneNumView(){
		edit_user_phone_num = (EditText) findViewById(R.id.edit_user_phone_num);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		UIResize.setLinearResizeUINew3(edit_user_phone_num, 428, 60);
		UIResize.setLinearResizeUINew3(btn_save, 590, 80);
		btn_save.setOnClickListener(this);
		UIResize.setLinearResizeUINew3((RelativeLayout)findViewById(R.id.rl_verify_code), 640, 96);
		UIResize.setLinearResizeUINew3((LinearLayout)findViewById(R.id.layout_num), 640, 96);
		edit_verify_code=(EditText)findViewById(R.id.edit_verify_code);
		btn_verify_code=(Button)findViewById(R.id.btn_verify_code);
		UIResize.setRelativeResizeUINew3(btn_verify_code, 210, 96);
		// The Handler is created on the UI thread here, so the observer's callbacks run there; the
		// observer is also given the code field.
		smsContent = new SmsContent(new Handler(),this,edit_verify_code);
		Uri uri = Uri.parse("content://sms/");
		getContentResolver().registerContentObserver(uri, true, smsContent);
		// Built here with 60000 and 1000, but started only in sendVerifyCode after the server
		// reports a successful send.
		timeCount = new TimeCount(60000, 1000,btn_verify_code);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_save:
				String phonenum = edit_user_phone_num.getText().toString();
				String verifyCode = edit_verify_code.getText().toString();
				// Only emptiness is checked, phone number first, and each empty field shows its
				// own toast.
				if (TextUtils.isEmpty(phonenum)) {
					ToastUtils.makeText(this, "请输入绑定手机号码").show();
					return;
				} else if (TextUtils.isEmpty(verifyCode)) {
					ToastUtils.makeText(this, "请输入手机短信验证码").show();
					return;
				}
				// The mode fixed in init decides the request; the binding request also carries the
				// login_code extra.
				if (isBindMobile) {
					mobileBinding(login_code, phonenum, verifyCode);
				} else {
					mobileChange(phonenum, verifyCode);
				}
			break;
		}
	}
	/**
	 * 绑定手机号码
	 *
	 * @param logincode
	 * @param phonenum
	 * @param smscode
	 */
	private void mobileBinding(String logincode, String phonenum, String smscode) {
		connectType=BindPhoneNumer;
		personalModifyPhoneActivtyP.bindPhoneNumber(logincode,phonenum,smscode);
	}
	/**
	 * 修改手机号码
	 *
	 * @param phonenum
	 * @param smscode
	 */
	private void mobileChange(String phonenum, String smscode) {
		connectType=BindPhoneNumer;
		personalModifyPhoneActivtyP.changePhoneNumber(phonenum,smscode);
		IncidentRecordUtils.recordIncidentNew(this, "2", "23.2.1");
	}
	private void optAfterLogined(OtherLoginInfoBean data) {
		Intent intent = new Intent(PersonalModifyPhoneNumActivity.this, NicknameActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setResult(100);
		finish();
	}
	/**
	 * 获取用户基本信息
	 */
	private void getUserBaseInfo(){
		personalModifyPhoneActivtyP.getUserProfile();
	}
	/**
	 * 发送验证码
	 */
	public void sendVerifyCode(View v) {
		connectType = SendVerifyCode;
		String mobile=edit_user_phone_num.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			ToastUtils.makeText(this,"请输入绑定手机号码").show();
			return;
		} else {
			sendVerifyCodeConn(mobile, type);
		}
	}
	private void sendVerifyCodeConn(String mobile, String type) {
		// The request is sent first, then a click event whose id depends on the mode.
		personalModifyPhoneActivtyP.sendVerifyCode(mobile,type);
		if(isBindMobile) {
			IncidentRecordUtils.recordIncidentNew(this, "2", "4.1.1");
		} else {
			IncidentRecordUtils.recordIncidentNew(this, "2", "23.1.1");
		}
	}
	@Override
	public void onRightButtonClick() {

	}

	@Override
	public void onLeftButtonClick() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key closes the page, with the right-slide animation,
		// and the event is consumed; repeats and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 返回键关闭当前页面
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void changePhoneNumber(OtherLoginBean otherLoginBean) {
		// The change and bind results share one handler, which branches on isBindMobile.
		bindPhoneResult(otherLoginBean);
	}

	@Override
	public void bindPhoneNumber(OtherLoginBean otherLoginBean) {
		bindPhoneResult(otherLoginBean);
	}

	private void bindPhoneResult(OtherLoginBean otherLoginBean) {
		// A null result is ignored. ret 0 means success; any other value shows the server message
		// from the data.
		if(otherLoginBean!=null)
		if(otherLoginBean.getRet()==0){
			ToastUtils.makeText(this, "绑定手机号码成功").show();
			if (isBindMobile) {
				// The new token and site id are saved before getUserBaseInfo asks for the profile.
				SPHelper.setAccess_token(otherLoginBean.getData().getAccess_token());
				SPHelper.setSite_id(otherLoginBean.getData().getSite_id());
				getUserBaseInfo();
			} else {
				finish();
			}
		}else{
			ToastUtils.makeText(this, otherLoginBean.getData().getMsg()).show();
		}
	}
	@Override
	public void sendVerifyCode(OtherLoginBean otherLoginBean) {
		// The countdown starts only when ret is 0, so a failed send leaves the button as it was.
		if(otherLoginBean==null) return;
		if (otherLoginBean.getRet()== 0) {// 0 表示成功
			ToastUtils.makeText(this, "验证码发送成功 ").show();
			timeCount.start();
		} else {
			ToastUtils.makeText(this, otherLoginBean.getData().getMsg()).show();
		}
	}
	@Override
	public void getUserProfile(UserInfoBean data){
		if(data==null) return;
		if(data.getRet()==0){
			// A successful profile load ends the binding flow by leaving for MainActivity.
			MyActivityManager.getInstance().finishAllActivity();
			startActivity(new Intent(this, MainActivity.class));
		}else{
			ToastUtils.makeText(this, data.getData().getMsg()).show();
		}
	}

	@Override
	public void onError(String errorCode, String errorMessage) {

	}
}
