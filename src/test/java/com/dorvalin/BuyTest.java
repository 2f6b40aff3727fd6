/*
 * Covers buying from a product screen through to the outcome of payment. A test opens the newer
 * details screen with an intent, taps the buy bar and drives the quantity popup. It then builds
 * the payment screen from the intent the popup started and pays with coins, Alipay or WeChat. api
 * and otherBuys call the backend directly, to check balances and orders and to change stock behind
 * the app's back. Starts are read with peek first, so next or getNextStartedActivity can still
 * take the same intent afterwards. A few tests build screens that nothing in the flow starts and
 * check that they open from their intents.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorvalin.activity.*;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** P6-P9: the buy popup and order submit, the payment screen, the success page, the screens nothing starts. */
public class BuyTest extends AppTest {
    /**
     * Set by openDetails; popup, order and the assertions on started activities all read it, so
     * openDetails must run first.
     */
    ProductDetailsActivity1 details;
    /**
     * Kept as a controller so a test can pause and resume the payment screen around a returned
     * result.
     */
    ActivityController<NowIndianaActivity> payment;

    /** The preferences and state LoginActivity leaves after a login. */
    /** The backend's answer to a request of the test's own. */
    JSONObject api(String path, String... kv) throws Exception {
        // The first pair gets '?', the rest '&', and values are URL-encoded. For example,
        // ("a","1","b","x y") gives "?a=1&b=x+y". An odd number of arguments throws on the missing
        // value.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The "\\A" delimiter makes next return the whole body at once; an empty body throws
        // instead of parsing.
        try (Scanner s = new Scanner(new URL(server.baseUrl() + path + q).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Another user buys num shares with coins. */
    void otherBuys(String user, String goods, String num) throws Exception {
        // Submits an order for another user, then pays it with payType "2" and requires resultCode
        // "1". This is how a test lowers the stock the app will see on reload.
        String no = api("/order/getordersubmit", "Goodsid", goods, "Num", num, "userID", user).getString("Orderno");
        assertEquals("1", api("/pay/index", "OrderNo", no, "payType", "2", "hongbaoId", "0", "userID", user).getString("resultCode"));
    }

    /** A tap (the app's double-tap guard forgets the last tap). */
    static void click(View v) {
        // Zeroing lastClickTime keeps the app's double-tap guard from swallowing taps made in
        // quick succession.
        AppConstants.lastClickTime = 0;
        assertTrue(v.performClick());
    }

    static String text(Object root, int id) {
        // root must be an Activity or a View, and the id must name a TextView, or the cast throws.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static boolean shows(Activity a, String text) {
        // Only a whole visible text counts; a text that merely contains the string does not match.
        return visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    static String dialog() {
        // Returns null when no dialog has shown, when the latest one is hidden, or when it lacks
        // the two-button message view.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_process_dialog_two_button_text);
        return t == null ? null : t.getText().toString();
    }

    static Intent started(Activity a) {
        // Peeking leaves the intent queued, so next(a) or getNextStartedActivity can still take
        // it. The assertion fails if nothing starts within 10 s.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).peekNextStartedActivity();
    }

    void openDetails(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity1.class)
                .putExtra("GoodsId", goodsId).putExtra("Qishu", "0").putExtra("Type", "1");
        details = Robolectric.buildActivity(ProductDetailsActivity1.class, i).setup().get();
        // The list gets its adapter only once the first load is answered, so later lookups see
        // loaded data.
        assertTrue(waitFor(() -> ((ListView) details.findViewById(R.id.home_page_all_list)).getAdapter() != null));
    }

    /** Taps the buy bar; the popup's content. */
    View popup() {
        click(details.findViewById(R.id.rl_product_details_buy));
        // The latest popup window is tracked on the application, not on the activity.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Orders num shares of goodsId through the details popup; the payment screen it opens, loaded. */
    NowIndianaActivity order(String goodsId, String num) throws Exception {
        openDetails(goodsId);
        View p = popup();
        ((EditText) p.findViewById(R.id.tv_pop_select_number)).setText(num);
        click(p.findViewById(R.id.tv_pop_select_button));
        started(details);
        // getNextStartedActivity consumes the intent that started() only peeked, so the payment
        // screen gets the order number and goods extras.
        payment = Robolectric.buildActivity(NowIndianaActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        NowIndianaActivity n = payment.get();
        // The payment screen is treated as loaded once this amount field has text.
        assertTrue(waitFor(() -> text(n, R.id.tv_payment_method_duobao5).length() > 0));
        return n;
    }

    @Test
    public void buyPopupStepsByTheUnitAndSubmitsAfterLogin() throws Exception {
        openDetails("1"); // 55 of 100 shares left, unit 1, two buyers
        // The scroll view is the second child of the refresh root; scrolling it to its end
        // triggers the next-page load.
        ScrollView sv = (ScrollView) ((ViewGroup) details.findViewById(R.id.refresh_root)).getChildAt(1);
        sv.scrollTo(0, 100000); // load more: page 2 is empty
        // Moving the clock runs the delayed part of the load.
        advance(2000);
        assertTrue(waitFor(() -> shows(details, "没有更多数据了")));
        View p = popup();
        EditText n = p.findViewById(R.id.tv_pop_select_number);
        assertEquals("1", n.getText().toString());
        // With unit 1, the quantity goes 1 → 2 with plus, then 2 → 1 → 1 with two taps of minus,
        // so it never drops below one unit.
        click(p.findViewById(R.id.tv_plus));
        assertEquals("2", n.getText().toString());
        click(p.findViewById(R.id.tv_less));
        click(p.findViewById(R.id.tv_less));
        assertEquals("1", n.getText().toString());
        assertTrue(p.findViewById(R.id.tv_50).isClickable());
        // Buy-all fills in the 55 shares left.
        click(p.findViewById(R.id.tv_buy_all));
        assertEquals("55", n.getText().toString());
        click(p.findViewById(R.id.tv_20));
        // The twenty-share shortcut sets the total field to 20元.
        assertEquals("20元", text(p, R.id.tv_pop_select2));

        click(p.findViewById(R.id.tv_pop_select_button)); // logged out: to login, no order
        // The logged-out path asks for login with request code 1002 and mFrom "details1". The
        // logged-in path in the next test uses 1001 and "details".
        ShadowActivity.IntentForResult toLogin = shadowOf(details).peekNextStartedActivityForResult();
        assertEquals(1002, toLogin.requestCode);
        assertEquals("details1", toLogin.intent.getStringExtra("mFrom"));
        // Another user buys 10 while the login screen is open, so 55 left becomes 45 once the
        // details reload.
        otherBuys("1002", "1", "10");
        Activity login = next(details);
        ((EditText) login.findViewById(R.id.et_user_login_phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_user_login_password_number)).setText("123456");
        click(login.findViewById(R.id.bt_user_login_button));
        assertTrue(waitFor(login::isFinishing));
        // Robolectric does not deliver results between activities, so the login screen's result is
        // handed back by hand.
        shadowOf(details).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Half a second of looper time lets the reload that follows the login result start.
        advance(500);
        assertTrue(waitFor(() -> shows(details, "剩余45份"))); // reloaded

        p = popup();
        click(p.findViewById(R.id.tv_buy_all));
        click(p.findViewById(R.id.tv_pop_select_button));
        Intent pay = started(details);
        assertEquals(NowIndianaActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("智能手机 128G", pay.getStringExtra("GoodName"));
        // Buy-all after the reload takes all 45 shares, and the backend's order records Money 45.
        JSONObject o = api("/order/getpaydetail", "OrderNo", pay.getStringExtra("Orderno"), "userID", "1001");
        assertEquals(45, o.getInt("Money"));
    }

    @Test
    public void popupChecksTheAmountAndShowsTheServersAnswer() throws Exception {
        login("1001");
        openDetails("4"); // 50 shares sold in tens
        View p = popup();
        EditText n = p.findViewById(R.id.tv_pop_select_number);
        View ok = p.findViewById(R.id.tv_pop_select_button);
        assertEquals("10", n.getText().toString());
        // With a ten-share unit, the five-share shortcut is not clickable.
        assertFalse(p.findViewById(R.id.tv_5).isClickable());
        // An empty quantity gets a toast. 15 is not a multiple of 10 and gets the unit dialog. 60
        // exceeds the 50 left and gets the limit dialog, whose confirm button sets the field to
        // 50.
        n.setText("");
        click(ok);
        assertEquals("请选择购买份数", ShadowToast.getTextOfLatestToast());
        n.setText("15");
        click(ok);
        assertEquals("此商品的起卖份数为10份\n请您输入10的倍数进行购买", dialog());
        n.setText("60");
        click(ok);
        assertEquals("该商品还剩50份\n您最多能购买50份", dialog());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        assertEquals("50", n.getText().toString());
        click(p.findViewById(R.id.tv_plus)); // at the limit
        assertEquals("该商品还剩50份\n您最多能购买50份", dialog());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));

        otherBuys("1002", "4", "10"); // the server now has 40 left
        click(ok);
        // The app learns that only 40 are left from the server's answer to the submit, not from
        // its own count of 50.
        assertTrue(waitFor(() -> "本期仅剩40份".equals(dialog())));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        UserInfo.getInstance().setUserId("9999"); // a user the server does not know: "2"
        click(ok);
        // An unknown user makes the submit ask for login, this time with code 1001. The chosen
        // quantity stays at 10.
        assertTrue(waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult toLogin = shadowOf(details).peekNextStartedActivityForResult();
        assertEquals(1001, toLogin.requestCode);
        assertEquals("details", toLogin.intent.getStringExtra("mFrom"));
        assertEquals("10", n.getText().toString());
    }

    @Test
    public void payWithCoinsTakesTheBestRedPacketAndBackLeavesTheMainScreen() throws Exception {
        // The main screen is built first so the test can check afterwards that going back leaves
        // it open.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("1001");
        // User 1001 orders 20 of goods 1. The best of the two red packets, 5, is taken off, so 15
        // is due and the coin balance shown is 1000.
        NowIndianaActivity n = order("1", "20");
        assertEquals("20元", text(n, R.id.tv_now_indiana_total_num));
        assertEquals("15", text(n, R.id.tv_payment_method_duobao5));
        assertEquals("1000个", text(n, R.id.tv_payment_method_duobao3));
        assertEquals("2个可用红包", text(n, R.id.tv_redpac_can_use));
        assertEquals("5", text(n, R.id.tv_redpac_money));
        // Selects payment with coins; the bar below then submits the payment.
        click(n.findViewById(R.id.tv_payment_method_duobao6));
        click(n.findViewById(R.id.rl_payment_duo_bao));
        started(n);
        assertTrue(n.isFinishing());
        // The coin balance falls by the amount due: 1000 − 15 = 985.
        assertEquals(985, api("/personal/index", "userID", "1001").getJSONObject("data").getInt("duobaobi"));
        assertEquals("订单已支付", api("/order/getpaydetail", "OrderNo", n.getIntent().getStringExtra("Orderno"), "userID", "1001").getString("resultMessage"));

        // next consumes the success-page intent that started() only peeked.
        Activity s = next(n); // P8
        assertEquals("智能手机 128G", text(s, R.id.tv_pay_success_name));
        assertEquals("20", text(s, R.id.tv_pay_success_number));
        assertEquals("寻宝币支付", text(s, R.id.tv_pay_success_method));
        assertTrue(s.findViewById(R.id.tv_xun_bao_bi).isShown());
        // The back option on the success page closes it and the details screen, but not the main
        // screen.
        click(s.findViewById(R.id.tv_home_page_left_option));
        assertTrue(s.isFinishing());
        assertTrue(details.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pickedRedPacketReplacesTheServersChoiceAndRechargeLinkCarriesTheBalance() throws Exception {
        login("1001");
        NowIndianaActivity n = order("1", "20");
        click(n.findViewById(R.id.tv_payment_method_duobao4));
        // The recharge link carries the current balance, 1000, as MyMoney.
        Intent r = shadowOf(n).getNextStartedActivity();
        assertEquals(RechargeMoneyActivity.class.getName(), r.getComponent().getClassName());
        assertEquals("1000", r.getStringExtra("MyMoney"));

        click(n.findViewById(R.id.rl_payment_method_hongbao));
        // The red-packet picker is started for a result, marked normal_pay.
        ShadowActivity.IntentForResult pick = shadowOf(n).peekNextStartedActivityForResult();
        assertEquals("normal_pay", pick.intent.getStringExtra("mFrom"));
        // Pausing before the picker opens and resuming after its result mirrors leaving and
        // returning to the payment screen.
        payment.pause();
        Activity m = next(n);
        ListView lv = m.findViewById(R.id.lv_red_packet_unused);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3));
        // The third row of the unused list is taken, which is the 2 yuan packet.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0); // the 2 yuan packet
        assertTrue(m.isFinishing());
        shadowOf(n).receiveResult(pick.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        payment.resume();
        // With the 2 yuan packet instead of the server's 5, the amount due becomes 20 − 2 = 18.
        assertTrue(waitFor(() -> "18".equals(text(n, R.id.tv_payment_method_duobao5))));
        assertEquals("2", text(n, R.id.tv_redpac_money));
        click(n.findViewById(R.id.tv_payment_method_duobao6));
        click(n.findViewById(R.id.rl_payment_duo_bao));
        started(n);
        // Paying with coins after the pick leaves 1000 − 18 = 982.
        assertEquals(982, api("/personal/index", "userID", "1001").getJSONObject("data").getInt("duobaobi"));
    }

    @Test
    public void alipayStandInAnswersUnpaidUnlessTheTestPaysIt() throws Exception {
        // With no red packets, the amount due equals the full total, 20.
        login("1002"); // no red packets
        NowIndianaActivity n = order("1", "20");
        assertEquals("暂无可用红包", text(n, R.id.tv_redpac_can_use));
        assertFalse(n.findViewById(R.id.tv_redpac_money).isShown());
        assertEquals("20", text(n, R.id.tv_payment_method_duobao5));
        click(n.findViewById(R.id.rl_payment_duo_bao)); // Alipay is the default
        // PayTask answers unpaid unless told otherwise, so the screen shows the failure toast and
        // stays open.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(n.isFinishing());
        assertNull(shadowOf(n).peekNextStartedActivity());
        // The switch is static, so the finally block resets it and later tests again get an unpaid
        // answer.
        PayTask.answerPaid(true);
        try {
            click(n.findViewById(R.id.rl_payment_duo_bao));
            Activity s = Robolectric.buildActivity(PaymentSuccessActivity.class, started(n)).setup().get();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            // Alipay's path shows the amount with two decimals, "20.00", where the coin path shows
            // "20".
            assertEquals("20.00", text(s, R.id.tv_pay_success_number));
            assertEquals("支付宝支付", text(s, R.id.tv_pay_success_method));
            assertFalse(s.findViewById(R.id.tv_xun_bao_bi).isShown());
        } finally {
            PayTask.answerPaid(false);
        }
    }

    @Test
    public void wechatPayIsAnsweredInWXPayEntryActivity() throws Exception {
        login("1001");
        NowIndianaActivity n = order("1", "20");
        click(n.findViewById(R.id.tv_payment_method_weixin4));
        click(n.findViewById(R.id.rl_payment_duo_bao));
        // WXAPIFactory keeps the last request sent statically, so the test can read what the app
        // asked WeChat for.
        assertTrue(waitFor(() -> WXAPIFactory.lastReq != null));
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // The prepay id comes from the backend as "wx" followed by the order number.
        assertEquals("wx" + n.getIntent().getStringExtra("Orderno"), req.prepayId);
        assertEquals(AppConstants.wechatAppId, req.appId);
        assertEquals("Sign=WXPay", req.packageValue);

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 5);
        // The same answer intent, with errCode -2 added, reports failure, closes the entry screen
        // and starts nothing.
        Activity w = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertNull(shadowOf(w).peekNextStartedActivity());
        // Without an errCode, the entry screen reports success and starts the success page.
        w = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Activity s = next(w);
        assertEquals("智能手机 128G", text(s, R.id.tv_pay_success_name));
        assertEquals("20.00", text(s, R.id.tv_pay_success_number));
        assertEquals("微信支付", text(s, R.id.tv_pay_success_method));
    }

    @Test
    public void tooFewCoinsAndAnAlreadyPaidOrderAreRefused() throws Exception {
        // A fresh user from the wxlogin endpoint has no coins.
        login(api("/user/wxlogin", "openid", "buytest").getString("userID")); // a new user: no coins
        NowIndianaActivity n = order("4", "10");
        assertEquals("0个", text(n, R.id.tv_payment_method_duobao3));
        click(n.findViewById(R.id.tv_payment_method_duobao6));
        // Choosing coins with a balance of 0 shows a dialog, and the payment method stays Alipay.
        assertEquals("您的金币不足", dialog());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        click(n.findViewById(R.id.rl_payment_duo_bao)); // still Alipay
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // server.paid must report true for this order. The next tap is then refused with the
        // already-paid dialog, and the screen stays open.
        assertTrue(server.paid(n.getIntent().getStringExtra("Orderno")));
        click(n.findViewById(R.id.rl_payment_duo_bao));
        assertTrue(waitFor(() -> "订单已支付".equals(dialog())));
        assertFalse(n.isFinishing());
    }

    @Test
    public void olderDetailsScreenShowsItsCarouselAndItsPopupStepsByTwo() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("GoodsId", "1");
        ActivityController<ProductDetailsActivity> c = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup();
        Activity d = c.get();
        ViewPager vp = d.findViewById(R.id.vp_home_page_top);
        assertTrue(waitFor(() -> vp.getAdapter() != null));
        // The carousel has three dot indicators, one per picture.
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.home_page_point_group)).getChildCount());
        click(d.findViewById(R.id.rl_product_details_buy));
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // This screen steps by two and allows zero. The quantity goes 2 → 4 with plus (4元), then 4
        // → 2 → 0 → 0 with three minus taps. Plus then brings it back to 2, sent as the numb
        // extra.
        click(p.findViewById(R.id.tv_plus));
        assertEquals("4元", text(p, R.id.tv_pop_select2));
        for (int k = 0; k < 3; k++) click(p.findViewById(R.id.tv_less));
        assertEquals("0", text(p, R.id.tv_pop_select_number));
        click(p.findViewById(R.id.tv_plus));
        click(p.findViewById(R.id.tv_pop_select_button));
        Intent pay = started(d);
        assertEquals(NowIndianaActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("numb", -1));
        c.destroy(); // the carousel stops with the screen
        int item = vp.getCurrentItem();
        // With the screen destroyed, 3.2 s of real time must pass without the carousel moving to
        // another page.
        settle(3200);
        assertEquals(item, vp.getCurrentItem());
        // Without an answer the screen says so.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        Robolectric.buildActivity(ProductDetailsActivity.class, i).setup();
        assertTrue(waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void screensNothingStartsOpenFromTheirIntents() throws Exception {
        // Built without an intent, the screen must still inflate its buy bar.
        Activity v = Robolectric.buildActivity(ViewPageDetailsActivity.class).setup().get();
        assertNotNull(v.findViewById(R.id.rl_product_details_buy));

        Activity p = Robolectric.buildActivity(PaymentSuccessfulActivity.class).setup().get();
        click(p.findViewById(R.id.tv_home_page_left_option));
        assertTrue(p.isFinishing());

        login("1001");
        String no = api("/order/getordersubmit", "Goodsid", "1", "Num", "5", "userID", "1001").getString("Orderno");
        // This screen reads the order number from a lowercase "orderno" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentSuccessfulActivity1.class).putExtra("orderno", no);
        Activity o = Robolectric.buildActivity(PaymentSuccessfulActivity1.class, i).setup().get();
        // The WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) o.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the user id, the order number and from=android.
        assertEquals(server.baseUrl() + "/order/index?userID=1001&id=" + no + "&from=android", url);
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            // The order was only submitted, never paid, so the backend's page says it is unpaid.
            assertTrue(s.next().contains("未支付"));
        }
        // The bridge is registered under "root". Calling hybridProtocol with "1" finishes the
        // screen; the method is reached by reflection because only the bridge object is available
        // here.
        Object bridge = shadowOf(web).getJavascriptInterface("root");
        bridge.getClass().getMethod("hybridProtocol", String.class).invoke(bridge, "1");
        assertTrue(o.isFinishing());
    }
}
