/*
 * Robolectric tests that drive the recharge screen, the recharge history page, the red packet tabs
 * and the WeChat pay result screen against the test server that AppTest provides. Each test logs a
 * user in, builds or reaches an activity, taps views and list rows through the static helpers, and
 * checks screen text, toasts, dialogs, result intents and the server's consumption log. Several
 * tests point AppConstants.httpsBaseUrl at a closed local port so that the app's requests fail,
 * and point it back before the next request must succeed. The payment stubs are static:
 * PayTask.answerPaid sets what Alipay reports, and WXAPIFactory.lastReq holds the last WeChat
 * request.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dorvalin.activity.LoginActivity;
import com.dorvalin.activity.MyMoneyRedPacketActivity;
import com.dorvalin.activity.NowIndianaActivity;
import com.dorvalin.activity.RechargeMoneyActivity;
import com.dorvalin.activity.RechargerMoneyRealWebview;
import com.dorvalin.activity.UserRechargeActivity;
import com.dorvalin.activity.pk.RedPacketRuleActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** M1-M4: recharge, recharge history, red packets, WeChat pay results. */
public class RechargeTest extends AppTest {

    /**
     * Logs the user in through AppTest and then stores the phone twice, in the shared preference
     * file and in the UserInfo singleton, so screens that read either source show the same number.
     */
    static void login(String id, String phone) {
        login(id);
        new PreferenceUtils().putString("local_shared_file", "userPhone", phone);
        UserInfo.getInstance().setUserPhone(phone);
    }

    /**
     * Clicks a view looked up by id in the given activity, with the inherited settle and waitFor
     * helpers run before and after the click.
     */
    static void click(Activity a, int id) {
        settle(510);
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole response body as one string: the "\\A" delimiter matches only at the start
     * of input, so next() returns everything. An empty body makes next() throw
     * NoSuchElementException.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Sends the body as a UTF-8 form string and returns the whole reply. setDoOutput(true) makes
     * HttpURLConnection send a POST instead of a GET.
     */
    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The logged-in user's "my" tab on the main screen. */
    static Activity myPage() {
        // Opens the "my" tab and waits until the realname item's text ends with 个, which the test
        // treats as the sign that the user data has loaded.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my_button).performClick();
        assertTrue(waitFor(() -> text(main, R.id.tv_ensure_realname_item).endsWith("个")));
        return main;
    }

    static void menuRow(Activity main, int position) {
        ListView menu = main.findViewById(R.id.lv_more_about_list);
        settle(510);
        // Gets the row's view from the adapter and passes it to performItemClick, so the list's
        // click listener runs without a layout pass. The row id is set equal to the position.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or the latest one is hidden, so callers'
        // contains() checks fail with a message instead of a NullPointerException.
        return d != null && d.isShowing() ? visibleTexts(d.getWindow().getDecorView()).toString() : "";
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends only an ACTION_DOWN at (5,5) with no matching up event, which is enough for views
        // that react to the first touch, such as the typed-amount field.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    static Activity recharge(String user) {
        // Derives the phone from the user id: for "1001", substring(2) is "01", giving
        // "13800000001".
        login(user, "138000000" + user.substring(2));
        Activity r = Robolectric.buildActivity(RechargeMoneyActivity.class, new Intent().putExtra("MyMoney", "1000")).setup().get();
        // The fifth tier showing 200 is the sign that the tiers have loaded from the server.
        assertTrue(waitFor(() -> text(r, R.id.tv_recharge_money_five).equals("200")));
        return r;
    }

    static int rows(ListView lv) {
        // The adapter holds a header row at position 0 and a footer row at the last position (see
        // header() and more()), so two is taken off the count: 12 adapter items mean 10 rows. A
        // missing adapter gives -1, so waitFor checks fail until the list is filled.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 2;
    }

    static String cell(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    static void pull(View lv) {
        long t = SystemClock.uptimeMillis();
        // Drags 600 pixels down, from y=10 to y=610 in steps of 100, then lifts, which starts the
        // list's pull-to-refresh. All events share the same time t.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 110; y <= 610; y += 100) lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
    }

    /**
     * Clicks the first child of the footer row, the control that loads the next page.
     */
    static void more(ListView lv) {
        ListAdapter a = lv.getAdapter();
        ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    /** A goods order of n shares placed for user, on its payment screen. */
    NowIndianaActivity payment(String user, String goods, int n) throws Exception {
        login(user, "");
        // Places the order directly on the server's order endpoint and reads Orderno from the JSON
        // reply, so the payment screen opens on a real order without going through the goods
        // screens.
        String no = new org.json.JSONObject(post(server.baseUrl() + "/order/getordersubmit", "Goodsid=" + goods + "&Num=" + n + "&userID=" + user)).getString("Orderno");
        return Robolectric.buildActivity(NowIndianaActivity.class, new Intent().putExtra("Orderno", no).putExtra("GoodName", "x")).setup().get();
    }

    /** The red packet screen the payment opens, as it opens it. */
    static Activity pickFrom(Activity pay) throws Exception {
        click(pay, R.id.rl_payment_method_hongbao);
        Activity m = next(pay);
        // The red packet screen must be opened in payment mode, so that picking a packet returns a
        // result instead of only showing it.
        assertEquals("normal_pay", m.getIntent().getStringExtra("mFrom"));
        return m;
    }

    @Test
    public void rechargeFromMyPageByWeChatOrAlipay() throws Exception {
        login("1001", "13800000001");
        Activity main = myPage();
        click(main, R.id.btn_recharge);
        Activity r = next(main);
        assertTrue(r instanceof RechargeMoneyActivity);
        assertEquals("1000", text(r, R.id.tv_user_login_money));
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0001", text(r, R.id.tv_user_login_phone));
        assertTrue(waitFor(() -> text(r, R.id.tv_recharge_money_five).equals("200")));
        assertEquals("10", text(r, R.id.tv_recharge_money_one));
        assertTrue(r.findViewById(R.id.rl_choose_money_item).isShown());
        assertEquals("200", text(r, R.id.tv_choose_money_activity));
        assertEquals("30", text(r, R.id.tv_choose_xunbaobi_activity));
        // Tier three is 50 with a bonus of 5; a typed 120 then gets a bonus of 12, so the bonus
        // depends on the amount, not on which control was used.
        click(r, R.id.tv_recharge_money_three);
        assertEquals("50", text(r, R.id.tv_choose_money_activity));
        assertEquals("5", text(r, R.id.tv_choose_xunbaobi_activity));
        EditText input = r.findViewById(R.id.et_recharge_money_six);
        touch(input);
        input.setText("120");
        assertEquals("120", text(r, R.id.tv_choose_money_activity));
        assertEquals("12", text(r, R.id.tv_choose_xunbaobi_activity));
        click(r, R.id.tv_choose_pay_state_wx);
        click(r, R.id.tv_ensur_pay_money);
        // The WeChat stub records the request instead of opening WeChat, so the pay request can be
        // checked without the app installed.
        assertTrue(waitFor(() -> WXAPIFactory.lastReq != null));
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        assertEquals(AppConstants.wechatAppId, req.appId);
        assertEquals("3", AppConstants.wxPaySource);
        String history = get(server.baseUrl() + "/user-consumption-log/index?userID=1001");
        // A WeChat recharge is logged on the server as unpaid until WeChat's answer arrives; see
        // weChatAnswersForARecharge.
        assertTrue(history, history.contains("充值120元 赠12金币 未支付"));

        // Makes the Alipay stub report a successful payment, after which the screen shows the
        // success toast and finishes.
        PayTask.answerPaid(true);
        click(r, R.id.tv_choose_pay_state);
        click(r, R.id.tv_recharge_money_four);
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(r.isFinishing());
        history = get(server.baseUrl() + "/user-consumption-log/index?userID=1001");
        assertTrue(history, history.contains("充值100元 赠12金币 未支付"));
    }

    @Test
    public void rechargeChecksTheAmountWarnsBelowTheFirstTierAndShowsFailures() throws Exception {
        Activity r = recharge("1001");
        EditText input = r.findViewById(R.id.et_recharge_money_six);
        touch(input);
        // With the typed field touched but empty, the chosen amount shows 0, and paying is refused
        // with the empty-amount dialog.
        assertEquals("0", text(r, R.id.tv_choose_money_activity));
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(dialogText(), dialogText().contains("充值金额不能为空"));
        ShadowDialog.getLatestDialog().dismiss();

        // 5 is below the first tier of 10, so the bonus stays 0 and paying asks first whether to
        // continue without the bonus.
        input.setText("5");
        assertEquals("0", text(r, R.id.tv_choose_xunbaobi_activity));
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(dialogText(), dialogText().contains("充10元以下不享受充返活动"));
        Dialog warn = ShadowDialog.getLatestDialog();
        // The join button only dismisses the warning: no payment starts, so no toast appears. The
        // nojoin button on the next warning goes on to pay.
        warn.findViewById(R.id.tv_recharge_join_activity).performClick();
        assertFalse(warn.isShowing());
        settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(r, R.id.tv_ensur_pay_money);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_recharge_nojoin_activity).performClick();
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()))); // Alipay answers unpaid
        assertFalse(r.isFinishing());
        assertTrue(get(server.baseUrl() + "/user-consumption-log/index?userID=1001").contains("充值5元 赠0金币 未支付"));

        // A user id of "0" counts as logged out, so paying stops at the login toast.
        UserInfo.getInstance().setUserId("0");
        click(r, R.id.tv_recharge_money_two);
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));

        click(r, R.id.recharge_money_rule);
        Activity rule = next(r);
        assertTrue(rule instanceof RechargerMoneyRealWebview);
        assertEquals(server.baseUrl() + "/user-consumption-log/introduce", shadowOf((WebView) rule.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl());
        // The left title option closes the recharge screen.
        click(r, R.id.tv_home_page_left_option);
        assertTrue(r.isFinishing());
    }

    @Test
    public void rechargeWhoseTiersFailedToLoadTakesATypedAmount() throws Exception {
        login("1001", "13800000001");
        String base = AppConstants.httpsBaseUrl;
        // Port 1 on the loopback address refuses connections, so the tier request fails. The base
        // URL is put back after the screen has settled, so the payment and history requests below
        // reach the test server.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1"; // the tiers cannot be loaded
        Activity r = Robolectric.buildActivity(RechargeMoneyActivity.class, new Intent().putExtra("MyMoney", "1000")).setup().get();
        settle(500);
        AppConstants.httpsBaseUrl = base;
        EditText input = r.findViewById(R.id.et_recharge_money_six);
        touch(input);
        input.setText("120");
        assertEquals("120", text(r, R.id.tv_choose_money_activity));
        // With no tiers loaded, a typed amount earns no bonus but can still be paid.
        assertEquals("0", text(r, R.id.tv_choose_xunbaobi_activity));
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()))); // Alipay answers unpaid
        assertTrue(get(server.baseUrl() + "/user-consumption-log/index?userID=1001").contains("充值120元"));
    }

    @Test
    public void rechargeHistoryFromMyPageAndLoginGate() throws Exception {
        login("1001", "13800000001");
        Activity main = myPage();
        // Row 4 of the "my" menu opens the recharge history.
        menuRow(main, 4);
        Activity h = next(main);
        assertTrue(h instanceof UserRechargeActivity);
        assertEquals("充值记录", text(h, R.id.tv_home_page_ceter_option));
        String url = shadowOf((WebView) h.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/user-consumption-log/index?userID=1001", url);
        // The history page comes from the server and shows the user's balance of 1000.
        assertTrue(get(url).contains("金币余额：1000"));

        UserInfo.getInstance().setUserId("0");
        // Opened while logged out, the history screen finishes at once and opens the login screen.
        Activity gate = Robolectric.buildActivity(UserRechargeActivity.class).setup().get();
        assertTrue(gate.isFinishing());
        assertTrue(next(gate) instanceof LoginActivity);
    }

    @Test
    public void redPacketTabsFromMyPage() throws Exception {
        login("1004", "13800000004");
        Activity main = myPage();
        // Row 2 of the "my" menu opens the red packets.
        menuRow(main, 2);
        Activity m = next(main);
        assertTrue(m instanceof MyMoneyRedPacketActivity);
        ListView unused = m.findViewById(R.id.lv_red_packet_unused);
        // The first page holds 10 unused packets for user 1004, and the load-more control adds one
        // more.
        assertTrue(waitFor(() -> rows(unused) == 10));
        assertEquals("1", cell(unused, 1, R.id.tv_red_packet_money));
        assertEquals("签到红包", cell(unused, 1, R.id.red_pac_name));
        assertEquals("满1元可用", cell(unused, 1, R.id.red_pac_condition));
        assertTrue(cell(unused, 1, R.id.red_pac_date).startsWith("有效期:20"));
        more(unused);
        assertTrue(waitFor(() -> rows(unused) == 11));
        ListAdapter a = unused.getAdapter();
        // After the last page the footer's load control is hidden, so no further loads can be
        // asked for.
        assertEquals(View.GONE, ((ViewGroup) a.getView(a.getCount() - 1, null, unused)).getChildAt(0).getVisibility());
        // A refresh reloads only the first page, dropping the row that load-more added.
        pull(unused); // back to the first page alone
        assertTrue(waitFor(() -> rows(unused) == 10));

        click(m, R.id.rb_my_money_red_used);
        // Waits for the used tab's fragment and for its empty view with the go button; user 1004
        // has no used packets.
        assertTrue(waitFor(() -> m.getFragmentManager().findFragmentById(R.id.fl_my_money_red) != null
                && ((View) m.findViewById(R.id.lv_red_packet_used).getParent()).findViewById(R.id.rl_go_wakeng).getVisibility() == View.VISIBLE));
        ((View) m.findViewById(R.id.lv_red_packet_used).getParent()).findViewById(R.id.btn_go_iwakeng).performClick();
        // The go button opens the main screen and leaves the red packet screen open beneath it.
        assertTrue(next(m) instanceof MainActivity);
        assertFalse(m.isFinishing());

        click(m, R.id.rb_my_money_red_expired);
        ListView expired = m.findViewById(R.id.lv_red_packet_expired);
        assertTrue(waitFor(() -> rows(expired) == 1));
        assertEquals("过期红包", cell(expired, 1, R.id.red_pac_name));

        click(m, R.id.tv_my_money_red_packet_rules);
        Activity rule = next(m);
        assertTrue(rule instanceof RedPacketRuleActivity);
        assertEquals(server.baseUrl() + "/hongbao/desc", shadowOf((WebView) rule.findViewById(R.id.webview_redpacket_rule)).getLastLoadedUrl());
        click(m, R.id.tv_home_page_left_option);
        // Closing by the left option sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertTrue(m.isFinishing());
    }

    @Test
    public void redPacketScreenRecreatedKeepsOneListPerTab() throws Exception {
        login("1004", "13800000004");
        // mFrom "mime" opens the screen for browsing, not for a payment.
        ActivityController<MyMoneyRedPacketActivity> c = Robolectric.buildActivity(MyMoneyRedPacketActivity.class, new Intent().putExtra("mFrom", "mime")).setup();
        Activity m = c.get();
        assertTrue(waitFor(() -> rows(m.findViewById(R.id.lv_red_packet_unused)) == 10));
        click(m, R.id.rb_my_money_red_used);
        settle(300);
        // After recreation the fragment manager restores both tabs' fragments, and the activity
        // must reuse them rather than add new ones.
        c.recreate(); // e.g. a rotation: the fragment manager puts the two tabs' fragments back
        Activity again = c.get();
        assertTrue(waitFor(() -> rows(again.findViewById(R.id.lv_red_packet_unused)) == 10));
        ViewGroup box = again.findViewById(R.id.fl_my_money_red);
        int shown = 0;
        for (int k = 0; k < box.getChildCount(); k++) if (box.getChildAt(k).getVisibility() == View.VISIBLE) shown++;
        // Two children, one per opened tab, with only the current tab visible, means no duplicate
        // list was stacked over the restored one.
        assertEquals(2, box.getChildCount());
        assertEquals(1, shown);
    }

    @Test
    public void redPacketPickedForAPaymentOrNoChoice() throws Exception {
        NowIndianaActivity pay = payment("1001", "1", 20);
        Activity m = pickFrom(pay);
        ListView lv = m.findViewById(R.id.lv_red_packet_unused);
        // An order of 20 shares has two usable packets.
        assertTrue(waitFor(() -> rows(lv) == 2));
        String price = cell(lv, 2, R.id.tv_red_packet_money);
        // The second packet, at position 2, is picked; its amount, its id and the choice "yes" go
        // back to the payment screen.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
        assertTrue(m.isFinishing());
        Intent result = shadowOf(m).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("yes", result.getStringExtra("choose"));
        assertEquals("2", price);
        assertEquals(price, result.getStringExtra("price"));
        assertNotNull(result.getStringExtra("id"));

        m = pickFrom(pay);
        // Leaving with the back key returns "no", so the payment screen drops any earlier choice.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
        assertEquals("no", shadowOf(m).getResultIntent().getStringExtra("choose"));

        Activity none = pickFrom(payment("1001", "1", 1)); // no packet is usable for 1 yuan
        View empty = none.findViewById(R.id.rl_go_wakeng);
        // With no usable packets the empty view shows, and its button also returns "no".
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        none.findViewById(R.id.btn_go_iwakeng).performClick();
        assertTrue(none.isFinishing());
        assertEquals("no", shadowOf(none).getResultIntent().getStringExtra("choose"));
    }

    @Test
    public void redPacketListsShowThePlaceholderWhenTheRequestFails() throws Exception {
        login("1001", "13800000001");
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        Activity m = Robolectric.buildActivity(MyMoneyRedPacketActivity.class, new Intent().putExtra("mFrom", "mime")).setup().get();
        ListView lv = m.findViewById(R.id.lv_red_packet_unused);
        // A failed request leaves one row, the placeholder with an image, between the header and
        // the footer.
        assertTrue(waitFor(() -> rows(lv) == 1));
        assertNotNull(lv.getAdapter().getView(1, null, lv).findViewById(R.id.imageview_simple));
    }

    static String header(ListView lv) {
        // The first child of the header row at position 0 holds the pull-to-refresh status text.
        return ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString();
    }

    @Test
    public void redPacketListsComeBackAfterAFailureAndItsPlaceholderPicksNothing() throws Exception {
        login("1004", "13800000004");
        String base = AppConstants.httpsBaseUrl, dead = "http://127.0.0.1:1";
        AppConstants.httpsBaseUrl = dead;
        Activity m = Robolectric.buildActivity(MyMoneyRedPacketActivity.class, new Intent().putExtra("mFrom", "mime")).setup().get();
        ListView lv = m.findViewById(R.id.lv_red_packet_unused);
        assertTrue(waitFor(() -> rows(lv) == 1));
        // the first packets come with a refresh: the header stops
        AppConstants.httpsBaseUrl = base;
        pull(lv);
        assertTrue(waitFor(() -> rows(lv) == 10));
        // The header shows its idle text again, meaning the refresh finished rather than spinning
        // on.
        assertEquals("下拉刷新", header(lv));
        // a failed refresh stops the header too, and the next refresh shows the packets again
        AppConstants.httpsBaseUrl = dead;
        pull(lv);
        // A failed refresh replaces the packets with the placeholder, and the header still returns
        // to idle.
        assertTrue(waitFor(() -> rows(lv) == 1 && header(lv).equals("下拉刷新")));
        AppConstants.httpsBaseUrl = base;
        pull(lv);
        assertTrue(waitFor(() -> rows(lv) == 10));

        // in a payment, the placeholder's row picks no packet, whether the packets came before or never
        Activity p = pickFrom(payment("1001", "1", 20));
        ListView packets = p.findViewById(R.id.lv_red_packet_unused);
        assertTrue(waitFor(() -> rows(packets) == 2));
        AppConstants.httpsBaseUrl = dead;
        pull(packets);
        assertTrue(waitFor(() -> rows(packets) == 1));
        // Clicking the placeholder's row sets no result and leaves the screen open, both when the
        // packets had loaded before and when they never loaded.
        packets.performItemClick(packets.getAdapter().getView(1, null, packets), 1, 0);
        assertFalse(p.isFinishing());
        // Reuses the payment's intent, so this screen is also in payment mode while every request
        // fails.
        Activity failed = Robolectric.buildActivity(MyMoneyRedPacketActivity.class, p.getIntent()).setup().get();
        ListView none = failed.findViewById(R.id.lv_red_packet_unused);
        assertTrue(waitFor(() -> rows(none) == 1));
        none.performItemClick(none.getAdapter().getView(1, null, none), 1, 0);
        assertFalse(failed.isFinishing());
    }

    @Test
    public void weChatAnswersForARecharge() throws Exception {
        Activity r = recharge("1001");
        click(r, R.id.tv_choose_pay_state_wx);
        click(r, R.id.tv_recharge_money_three);
        click(r, R.id.tv_ensur_pay_money);
        assertTrue(waitFor(() -> WXAPIFactory.lastReq != null));
        // The test server puts a two-character prefix before the order number in prepayId;
        // substring(2) takes it off.
        String orderNo = ((PayReq) WXAPIFactory.lastReq).prepayId.substring(2);
        // Response type 5 is passed in all three answers below; only the error code and, once, the
        // type differ.
        Intent answer = new Intent(r, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 5);

        // Error code -2 is reported as a failed payment, and the screen finishes.
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        ShadowToast.reset();
        // An answer of a different response type is ignored: no toast, and the screen stays open.
        wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 2)).setup().get();
        assertFalse(wx.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The order is marked paid on the server before the success answer arrives.
        assertTrue(server.paid(orderNo));
        // With no error code extra the answer counts as success. The screen finishes, opens no
        // other screen, and leaves the recharge screen open.
        wx = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertNull(next(wx));
        assertFalse(r.isFinishing());
        String history = get(server.baseUrl() + "/user-consumption-log/index?userID=1001");
        // The balance of 1055 is the starting 1000 plus the 50 paid plus the 5 bonus for the 50
        // tier, and the log entry now shows the recharge as credited.
        assertTrue(history, history.contains("金币余额：1055") && history.contains("充值50元 赠5金币 已到账"));
    }
}
