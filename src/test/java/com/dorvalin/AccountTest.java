package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalin.activity.ForgetActivity1;
import com.dorvalin.activity.FrogetActivity;
import com.dorvalin.activity.HomeViewpageItem;
import com.dorvalin.activity.HomepageWebviewPast;
import com.dorvalin.activity.HomepageWebviewRegisterXY;
import com.dorvalin.activity.LoginActivity;
import com.dorvalin.activity.RegisterActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.lockview.gesture.CreateGesturePasswordActivity;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** U1-U6: login, register, forgot password, WeChat login, logout, gesture lock. */
public class AccountTest extends AppTest {
    static final int PHONE = R.id.et_user_login_phone_number, PASSWORD = R.id.et_user_login_password_number, LOGIN = R.id.bt_user_login_button,
            R_PHONE = R.id.et_user_register_phone_number, R_PIC = R.id.et_user_register_auth_code_input2, R_CODE = R.id.et_user_register_auth_code_input,
            R_PASSWORD = R.id.et_user_register_password, R_GET = R.id.bt_user_register_auth_code_obtain, R_DONE = R.id.bt_user_register_accomplish;

    /** Singletons kept in statics outlive a test's application: PreferenceUtils' would read the last test's preferences. */

    static Context app() { return RuntimeEnvironment.getApplication(); }
    static String pref(String file, String key) { return app().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null); }
    static boolean loggedIn() { return BaseAplication.getInstance().isLoggedIn(); }
    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    /** A click as a person makes it, more than the app's fast-click guard (500 ms) after the last one. */
    static void click(View v) { AppConstants.lastClickTime = 0; v.performClick(); }
    static void click(Activity a, int id) { click(a.findViewById(id)); }
    static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }
    static Intent intent(Class<?> c) { return new Intent(app(), c); }
    /** Whether the app's preferences hold the password as typed (they keep only its salted digest). */
    static boolean keepsPlain(String password) { return app().getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getAll().containsValue(password); }
    static Object field(Object o, String name) throws Exception { Field f = o.getClass().getDeclaredField(name); f.setAccessible(true); return f.get(o); }
    /** The message of the app's one-button dialog on top, or null. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_process_dialog_two_button_text);
        return t == null ? null : ((TextView) t).getText().toString();
    }
    /** Waits for the dialog with message msg and closes it with its button. */
    static void expectDialog(String msg) {
        assertTrue("dialog " + msg + ", saw " + dialog(), waitFor(() -> msg.equals(dialog())));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
    }
    static void bridge(Activity a, String arg) throws Exception {
        Object root = shadowOf((WebView) a.findViewById(R.id.webview_more_activity_center)).getJavascriptInterface("root");
        root.getClass().getMethod("hybridProtocol", String.class).invoke(root, arg);
    }
    /** A user logged in earlier, as LoginActivity leaves the app after login. */
    static void loggedInAs(String id, String phone) {
        login(id);
        PreferenceUtils pu = new PreferenceUtils();
        pu.putString("local_shared_file", "password", CommonUtils.hashPassword("123456"));
        pu.putString("local_shared_file", "userPhone", phone);
        UserInfo.getInstance().setUserPhone(phone);
    }

    static void login(Activity login, String phone, String password) {
        type(login, PHONE, phone);
        type(login, PASSWORD, password);
        click(login, LOGIN);
    }

    @Test
    public void loginFromTheMyTabOpensTheMainScreenLoggedIn() throws Exception {
        MainActivity main = main();
        click(main, R.id.rb_my_button);
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.findViewById(LOGIN).isClickable());
        login(login, "13800000001", "123456");
        assertTrue(login.findViewById(LOGIN).isClickable());
        assertTrue(waitFor(login::isFinishing));
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(loggedIn());
        assertEquals("1001", pref("client_userId", "userID"));
        assertEquals("true", pref("local_shared_file", "islogin"));
        assertEquals("13800000001", pref("local_shared_file", "userPhone"));
        assertEquals("1001", UserInfo.getInstance().getUserId());
        assertFalse(keepsPlain("123456"));
        assertTrue(CommonUtils.matchesPassword("123456", pref("local_shared_file", "password")));
        assertFalse(CommonUtils.matchesPassword("654321", pref("local_shared_file", "password")));
    }

    @Test
    public void loginChecksItsFieldsAndReturnsToTheSignPageOrTheProduct() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        String[][] bad = {{"1380000000", "123456", "请输入正确的手机号"}, {"13800000001", "12345", "密码长度不能少于6位"},
                {"13800000001", "654321", "手机号或密码错误"}};
        for (String[] b : bad) {
            login(login, b[0], b[1]);
            expectDialog(b[2]);
        }
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());

        LoginActivity fromSign = open(LoginActivity.class, intent(LoginActivity.class).putExtra("mFrom", "sign"));
        login(fromSign, "13800000001", "123456");
        assertTrue(waitFor(() -> shadowOf(fromSign).peekNextStartedActivity() != null));
        assertEquals(HomepageWebviewPast.class.getName(), shadowOf(fromSign).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromSign.isFinishing());

        LoginActivity fromProduct = open(LoginActivity.class, intent(LoginActivity.class).putExtra("mFrom", "details1"));
        login(fromProduct, "13800000002", "123456");
        assertTrue(waitFor(fromProduct::isFinishing));
        assertEquals(1001, shadowOf(fromProduct).getResultCode());
        assertEquals("1002", UserInfo.getInstance().getUserId());

        // No answer (the server is unreachable): the spinner goes, the user is told, the screen stays.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        LoginActivity offline = open(LoginActivity.class, intent(LoginActivity.class));
        login(offline, "13800000003", "123456");
        assertTrue(DialogUtils.isShowing());
        assertTrue(waitFor(() -> !DialogUtils.isShowing()));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        assertNull(next(offline));
        assertEquals("1002", UserInfo.getInstance().getUserId());
    }

    @Test
    public void registerWithCaptchaAndSmsCodeLogsInAndOpensTheMainScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        click(login, R.id.tv_title_right);
        Activity reg = next(login);
        assertTrue(reg instanceof RegisterActivity);
        String rand = (String) field(reg, "randCode");
        ImageView captcha = reg.findViewById(R.id.bt_user_register_auth_code_obtain2);
        assertTrue(waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 120));
        type(reg, R_PHONE, "13900000009");
        type(reg, R_PIC, server.picCode(rand));
        click(reg, R_GET);
        assertTrue(waitFor(() -> text(reg, R_GET).equals("重新发送59")));
        assertFalse(reg.findViewById(R_GET).isClickable());
        assertEquals(0.5f, reg.findViewById(R_GET).getAlpha(), 0.01);
        assertTrue(waitFor(() -> server.smsCode("13900000009") != null));
        type(reg, R_CODE, server.smsCode("13900000009"));
        type(reg, R_PASSWORD, "abc123");
        click(reg, R_DONE);
        expectDialog("注册成功");
        assertTrue(waitFor(AccountTest::loggedIn));
        assertTrue(next(reg) instanceof MainActivity);
        assertTrue(reg.isFinishing() && login.isFinishing());
        assertEquals("13900000009", pref("local_shared_file", "userPhone"));
        assertFalse(keepsPlain("abc123"));
        assertTrue(CommonUtils.matchesPassword("abc123", pref("local_shared_file", "password")));
        assertEquals(pref("client_userId", "userID"), UserInfo.getInstance().getUserId());
        assertNotEquals("", UserInfo.getInstance().getUserId());
    }

    @Test
    public void registerChecksCaptchaSmsAndFieldsAndShowsTheAgreement() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, intent(RegisterActivity.class));
        String first = (String) field(reg, "randCode");
        assertTrue(waitFor(() -> server.picCode(first) != null));
        click(reg, R.id.bt_user_register_auth_code_obtain2);
        String rand = (String) field(reg, "randCode");
        assertNotEquals(first, rand);
        assertTrue(waitFor(() -> server.picCode(rand) != null));

        String right = server.picCode(rand), wrong = right.equals("0000") ? "1111" : "0000";
        String[][] sms = {{"", right, "请输入手机号"}, {"1390000000", right, "请输入正确的手机号"}, {"13900000009", "12", "请输入正确的图片验证码"},
                {"13900000009", wrong, "图片验证码错误"}, {"13800000001", right, "该手机号已注册"}};
        for (String[] s : sms) {
            type(reg, R_PHONE, s[0]);
            type(reg, R_PIC, s[1]);
            click(reg, R_GET);
            expectDialog(s[2]);
            assertTrue(reg.findViewById(R_GET).isClickable()); // the countdown was reset
        }
        assertNull(server.smsCode("13900000009"));

        String[][] fields = {{"1390000000", "1234", "123456", "手机号格式错误"}, {"13900000009", "123", "123456", "验证码格式错误"},
                {"13900000009", "1234", "12345", "密码长度不能少于6位"}, {"13900000009", "1234", "123456", "请确认同意示例应用用户协议"}};
        for (String[] f : fields) {
            type(reg, R_PHONE, f[0]);
            type(reg, R_CODE, f[1]);
            type(reg, R_PASSWORD, f[2]);
            ((CheckBox) reg.findViewById(R.id.cb_user_register_protocol)).setChecked(!f[3].startsWith("请确认"));
            click(reg, R_DONE);
            expectDialog(f[3]);
        }
        ((CheckBox) reg.findViewById(R.id.cb_user_register_protocol)).setChecked(true);
        click(reg, R_DONE);
        expectDialog("短信验证码错误");
        assertFalse(loggedIn());

        click(reg, R.id.tv_user_register_protocol_description);
        Activity agreement = next(reg);
        assertTrue(agreement instanceof HomepageWebviewRegisterXY);
        assertEquals(server.baseUrl() + "/user/agreement",
                shadowOf((WebView) agreement.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl());
    }

    /** FrogetActivity: asks for the SMS code, types it with the new password and submits. */
    FrogetActivity reset(String phone, String password) {
        FrogetActivity reset = open(FrogetActivity.class, intent(FrogetActivity.class));
        type(reset, R_PHONE, phone);
        click(reset, R_GET);
        assertTrue(waitFor(() -> server.smsCode(phone) != null && text(reset, R_GET).startsWith("重新发送")));
        type(reset, R_CODE, server.smsCode(phone));
        type(reset, R_PASSWORD, password);
        click(reset, R_DONE);
        return reset;
    }

    @Test
    public void forgotPasswordPageFromLoginAndTheNativeResetLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        click(login, R.id.tv_user_login_forget_password);
        Activity page = next(login);
        assertTrue(page instanceof ForgetActivity1);
        assertEquals(server.baseUrl() + "/h5/h5User_forgetPassword.action",
                shadowOf((WebView) page.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl());
        bridge(page, "007");
        assertTrue(page.isFinishing());

        // FrogetActivity: nothing in the app starts it.
        FrogetActivity reset = reset("13800000002", "654321");
        expectDialog("密码已重置");
        assertTrue(waitFor(AccountTest::loggedIn));
        assertTrue(next(reset) instanceof MainActivity);
        assertEquals("1002", pref("client_userId", "userID"));
        assertFalse(keepsPlain("654321"));
        assertTrue(CommonUtils.matchesPassword("654321", pref("local_shared_file", "password")));
        LoginActivity again = open(LoginActivity.class, intent(LoginActivity.class));
        login(again, "13800000002", "123456");
        expectDialog("手机号或密码错误");

        // A reset whose automatic login gets no answer tells the user so.
        reset("13800000001", "654321");
        assertTrue(waitFor(() -> "密码已重置".equals(dialog())));
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        assertTrue(waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void forgotPasswordChecksPhoneCodeAndPassword() throws Exception {
        FrogetActivity reset = open(FrogetActivity.class, intent(FrogetActivity.class));
        String[][] get = {{"", "请输入手机号"}, {"1380000000", "请输入正确的手机号"}, {"13900000009", "该手机号未注册"}};
        for (String[] g : get) {
            type(reset, R_PHONE, g[0]);
            click(reset, R_GET);
            expectDialog(g[1]);
            assertTrue(reset.findViewById(R_GET).isClickable()); // the countdown was reset
        }
        String[][] fields = {{"1380000000", "123456", "654321", "手机号格式错误"}, {"13800000001", "1234", "654321", "验证码格式错误"},
                {"13800000001", "123456", "65432", "密码长度不能少于6位"}, {"13800000001", "123456", "654321", "短信验证码错误"}};
        for (String[] f : fields) {
            type(reset, R_PHONE, f[0]);
            type(reset, R_CODE, f[1]);
            type(reset, R_PASSWORD, f[2]);
            click(reset, R_DONE);
            expectDialog(f[3]);
        }
        assertFalse(loggedIn());
    }

    @Test
    public void registerAndResetWithoutAnAnswerCloseTheirSpinners() throws Exception {
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        RegisterActivity reg = open(RegisterActivity.class, intent(RegisterActivity.class));
        assertTrue(waitFor(() -> !DialogUtils.isShowing())); // the captcha's request
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));
        ShadowToast.reset();
        type(reg, R_PHONE, "13900000009");
        type(reg, R_PIC, "1234");
        type(reg, R_CODE, "1234");
        type(reg, R_PASSWORD, "abc123");
        ((CheckBox) reg.findViewById(R.id.cb_user_register_protocol)).setChecked(true);
        click(reg, R_DONE);
        assertTrue(DialogUtils.isShowing());
        assertTrue(waitFor(() -> !DialogUtils.isShowing()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"));

        FrogetActivity reset = open(FrogetActivity.class, intent(FrogetActivity.class));
        type(reset, R_PHONE, "13800000002");
        type(reset, R_CODE, "123456");
        type(reset, R_PASSWORD, "654321");
        click(reset, R_DONE);
        assertTrue(DialogUtils.isShowing());
        assertTrue(waitFor(() -> !DialogUtils.isShowing()));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
    }

    @Test
    public void wechatLoginAsksWechatThenStopsWhereItsSignInServiceFailsAndWxloginLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        click(login, R.id.tv_user_login_wx);
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastReq;
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(DialogUtils.isShowing());

        // WeChat answers with a code; the token request to api.weixin.qq.com (not rebuilt) fails: the user is told and the blank entry screen closes.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, intent(WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 1).putExtra(WXAPIFactory.EXTRA_CODE, "wx-code-1")).setup();
        WXEntryActivity wx = entry.get();
        assertFalse(DialogUtils.isShowing());
        assertTrue(waitFor(wx::isFinishing));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertNull(next(wx));
        // The user info request (same service) fails too: the user is told and the entry screen closes.
        ShadowToast.reset();
        WXEntryActivity info = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        Method fetch = WXEntryActivity.class.getDeclaredMethod("fetchUserInfo", String.class, String.class);
        fetch.setAccessible(true);
        fetch.invoke(info, "openid", "token");
        assertTrue(waitFor(info::isFinishing));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        // The user tries again and cancels: the answer reaches an open entry screen as a new intent, and it closes.
        ActivityController<WXEntryActivity> again = Robolectric.buildActivity(WXEntryActivity.class, intent(WXEntryActivity.class)).setup();
        Intent cancel = intent(WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        again.newIntent(cancel);
        assertTrue(again.get().isFinishing());
        assertSame(cancel, again.get().getIntent());
        wx = open(WXEntryActivity.class, intent(WXEntryActivity.class));

        // What the sign-in service's user info leads to: /user/wxlogin.
        Method wxlogin = WXEntryActivity.class.getDeclaredMethod("loginWithWeChat", JSONObject.class);
        wxlogin.setAccessible(true);
        wxlogin.invoke(wx, new JSONObject().put("unionid", "").put("nickname", "小明").put("headimgurl", ""));
        expectDialog("微信授权失败");
        String avatar = server.baseUrl() + "/img/avatar/7.png";
        wxlogin.invoke(wx, new JSONObject().put("unionid", "union-7").put("nickname", "小明").put("headimgurl", avatar));
        assertTrue(waitFor(AccountTest::loggedIn));
        assertEquals("true", pref("local_shared_file", "isWxlogin"));
        assertEquals("小明", pref("local_shared_file", "userPhone"));
        assertEquals(avatar, pref("user_image_file", "user_image_url"));
        assertEquals(pref("client_userId", "userID"), UserInfo.getInstance().getUserId());
        assertTrue(login.isFinishing());

        // /user/wxlogin unanswered: the user is told, the entry screen closes, no login.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        ShadowToast.reset();
        WXEntryActivity offline = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        wxlogin.invoke(offline, new JSONObject().put("unionid", "union-8").put("nickname", "小红").put("headimgurl", avatar));
        assertTrue(waitFor(offline::isFinishing));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", pref("local_shared_file", "userPhone"));
    }

    @Test
    public void logoutFromTheMyPageClearsTheLoginAndShowsTheHomeTab() throws Exception {
        loggedInAs("1002", "13800000002");
        MainActivity main = main();
        click(main, R.id.rb_my_button);
        assertTrue(waitFor(() -> visibleTexts(main.getWindow().getDecorView()).contains("好运来")));
        click(main, R.id.ll_account_intro_exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出当前账号？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        assertFalse(loggedIn());
        assertNull(pref("client_userId", "userID"));
        assertNull(pref("local_shared_file", "islogin"));
        assertNull(pref("local_shared_file", "password"));
        assertEquals("0", UserInfo.getInstance().getUserId());
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home_page)).isChecked());
        click(main, R.id.rb_my_button);
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsLoggedOutOnTwo() throws Exception {
        loggedInAs("999", "13800000001");
        MainActivity main = main();
        click(main, R.id.rb_my_button);
        assertTrue(waitFor(() -> !loggedIn()));
        assertNull(pref("client_userId", "userID"));
        assertTrue(next(main) instanceof LoginActivity);

        // The banner page's recharge link with a stale login: logout, login, back to the banner page.
        loggedInAs("999", "13800000001");
        String url = server.baseUrl() + "/banner/page?id=1";
        HomeViewpageItem banner = open(HomeViewpageItem.class, intent(HomeViewpageItem.class).putExtra("imgUrl", url));
        bridge(banner, "4");
        assertTrue(waitFor(banner::isFinishing));
        assertFalse(loggedIn());
        assertNull(pref("local_shared_file", "islogin"));
        assertEquals("0", UserInfo.getInstance().getUserId());
        Activity login = next(banner);
        assertTrue(login instanceof LoginActivity);
        login(login, "13800000001", "123456");
        assertTrue(waitFor(login::isFinishing));
        Activity again = next(login);
        assertTrue(again instanceof HomeViewpageItem);
        assertEquals(url, again.getIntent().getStringExtra("imgUrl"));
        assertEquals("1001", UserInfo.getInstance().getUserId());
    }

    @Test
    public void gestureLockIsResetWithTheLoginPasswordAndDrawnAgain() throws Exception {
        loggedInAs("1001", "13800000001");
        // a quiet screen as the host: the main screen's own dialogs (notice, win) would come on top
        Activity main = open(com.dorvalin.activity.UserRejectAddressActivity.class, intent(com.dorvalin.activity.UserRejectAddressActivity.class));
        BaseAplication.getInstance().getLockManager().saveLockPattern("1236");
        for (String typed : new String[]{"", "000000", "123456"}) {
            DialogUtils.showInputDialog(main, "请输入登录密码", null, null);
            Dialog input = ShadowDialog.getLatestDialog();
            ((TextView) input.findViewById(R.id.et_input_dialog)).setText(typed);
            click(input.findViewById(R.id.bt_process_dialog_confirm));
            if (!typed.equals("123456")) expectDialog(typed.isEmpty() ? "输入不能为空" : "密码输入错误");
        }
        assertNull(pref("gesture_lock", "lock_pattern"));
        Activity create = next(main);
        assertTrue(create instanceof CreateGesturePasswordActivity);
        ViewGroup root = (ViewGroup) ((ViewGroup) create.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup dots = (ViewGroup) root.getChildAt(1);
        for (String pattern : new String[]{"123", "2589", "2587", "2589", "2589"}) {
            for (char c : pattern.toCharArray()) dots.getChildAt(c - '1').performClick();
            root.getChildAt(2).performClick();
        }
        assertEquals("2589", pref("gesture_lock", "lock_pattern"));
        assertTrue(create.isFinishing());
    }
}
