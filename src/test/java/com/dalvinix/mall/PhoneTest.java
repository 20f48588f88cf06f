/*
 * Robolectric tests for two phone screens: code login in BindMobileActivity, and binding or
 * changing a number in PersonalModifyPhoneNumActivity. Each test starts the test server and clears
 * the stored access token. The helpers type a mobile and request a code, and the tests read the
 * code the server issued from UserApi.codes, keyed by the mobile without spaces. Countdowns are
 * driven through idle, which moves the main looper on by whole seconds.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinix.mall.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mallserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The empty token starts each test logged out; the assertions later check it with isEmpty.
        SPHelper.setAccess_token("");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.cancelRequests();
    }

    /** Opens the code login screen, types the mobile and has a code sent to it. */
    private BindMobileActivity sendLoginCode(String mobile) throws Exception {
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.sendCodeView);
        ((EditText) activity.findViewById(R.id.mobileView)).setText(mobile);
        // The send button is enabled only for a mobile the screen accepts; ten digits keep it
        // disabled.
        assertTrue(send.isEnabled());
        send.performClick();
        // The text turning to 59s shows the request went through and the countdown started.
        TestServer.await(() -> "59s".equals(send.getText().toString()));
        return activity;
    }

    /**
     * Runs the main looper forward by the given seconds, firing any timers that fall due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void codeLoginStoresTheSessionAndOpensSetUser() throws Exception {
        // typed with spaces, which the code request and the login both leave out
        BindMobileActivity activity = sendLoginCode("138 0000 0001");
        ((EditText) activity.findViewById(R.id.verifyCodeView)).setText(UserApi.codes.get("13800000001"));
        activity.findViewById(R.id.nextView).performClick();
        // Waits for an activity start by peeking, so the next line can still pop that intent.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SetUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPHelper.getAccess_token().isEmpty());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeOffersTheVoiceCode() throws Exception {
        BindMobileActivity activity = sendLoginCode("13800000002");
        View fail = activity.findViewById(R.id.sendCodeFailView);
        ((EditText) activity.findViewById(R.id.verifyCodeView)).setText("x" + UserApi.codes.get("13800000002"));
        activity.findViewById(R.id.nextView).performClick();
        TestServer.await(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The fail view's tag tracks the fallback stage: 0 here; it is 1 once a voice code has
        // been requested and that countdown has run out.
        assertEquals(0, fail.getTag());
        assertTrue(SPHelper.getAccess_token().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void badMobileIsRefused() throws Exception {
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.sendCodeView);
        EditText mobile = activity.findViewById(R.id.mobileView);
        mobile.setText("1380000000");
        assertFalse(send.isEnabled());
        // Eleven characters with a letter enable the button, but sending is refused: a toast, the
        // button back with its resend text, and no code issued.
        mobile.setText("1380000000a");
        send.performClick();
        TestServer.await(() -> send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserApi.codes.containsKey("1380000000a"));
    }

    @Test
    public void countdownEndOffersVoiceCodeThenService() throws Exception {
        BindMobileActivity activity = sendLoginCode("13800000003");
        TextView send = activity.findViewById(R.id.sendCodeView);
        TextView fail = activity.findViewById(R.id.sendCodeFailView);
        // Sixty seconds of looper time run the countdown to its end, so the fail view offers the
        // voice code.
        idle(60);
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
        assertTrue(fail.getText().toString().contains("语音验证码"));
        // Asking for the voice code starts a new countdown, shown by 59s.
        fail.performClick();
        TestServer.await(() -> "59s".equals(send.getText().toString()));
        // When the second countdown ends, the stage moves on to contacting customer service.
        idle(60);
        assertEquals(1, fail.getTag());
        assertTrue(fail.getText().toString().contains("联系客服"));
    }

    /** Opens the phone screen of the given type, types the mobile and has a code sent to it. */
    private PersonalModifyPhoneNumActivity sendPhoneCode(String type, String mobile) throws Exception {
        // type picks the flow. With 2 a successful save opens MainActivity; with 1 or no type the
        // save button shows the change text. login_code is sent as an extra as well.
        Intent intent = new Intent().putExtra("type", type).putExtra("login_code", "wx-1");
        PersonalModifyPhoneNumActivity activity = Robolectric.buildActivity(PersonalModifyPhoneNumActivity.class, intent).setup().get();
        Button button = activity.findViewById(R.id.btn_verify_code);
        ((EditText) activity.findViewById(R.id.edit_user_phone_num)).setText(mobile);
        button.performClick();
        // The button is disabled while its countdown runs, which is taken as the sign that the
        // request went out.
        TestServer.await(() -> !button.isEnabled());
        return activity;
    }

    private PersonalModifyPhoneNumActivity save(PersonalModifyPhoneNumActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(code);
        activity.findViewById(R.id.btn_save).performClick();
        return activity;
    }

    private PersonalModifyPhoneNumActivity bind(String mobile) throws Exception {
        // Saves with the code the server issued for this mobile, then waits for the screen to
        // start the next activity.
        PersonalModifyPhoneNumActivity activity = save(sendPhoneCode("2", mobile), UserApi.codes.get(mobile));
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void bindingLogsInAndOpensMain() throws Exception {
        PersonalModifyPhoneNumActivity activity = bind("13900000001");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPHelper.getAccess_token().isEmpty());
    }

    @Test
    public void codeButtonCountsDown() throws Exception {
        Button button = sendPhoneCode("2", "13900000002").findViewById(R.id.btn_verify_code);
        assertEquals("60秒后重发", button.getText().toString());
        // Thirty seconds in, the button is still disabled.
        idle(30);
        assertFalse(button.isEnabled());
        // Sixty-one seconds in total passes the 60-second countdown, so the button is enabled
        // again with its retry text.
        idle(31);
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void noTypeOpensTheChangeFlow() {
        PersonalModifyPhoneNumActivity activity = Robolectric.buildActivity(PersonalModifyPhoneNumActivity.class).setup().get();
        assertEquals("修改手机号", ((Button) activity.findViewById(R.id.btn_save)).getText().toString());
    }

    @Test
    public void changeNeedsTheRightCode() throws Exception {
        // Binding first logs in, so the change flow runs with a session.
        bind("13900000003");
        PersonalModifyPhoneNumActivity activity = sendPhoneCode("1", "13900000004");
        assertEquals("修改手机号", ((Button) activity.findViewById(R.id.btn_save)).getText().toString());
        String code = UserApi.codes.get("13900000004");
        // Picks a six-digit code that differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        save(activity, "000000".equals(code) ? "111111" : "000000");
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open, so the right code can still be tried.
        assertFalse(activity.isFinishing());
        save(activity, code);
        TestServer.await(activity::isFinishing);
        assertEquals("绑定手机号码成功", ShadowToast.getTextOfLatestToast());
    }
}
