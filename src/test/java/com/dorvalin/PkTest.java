/*
 * Robolectric tests of the PK feature: the PK tab listing goods, one goods' rooms, paying for a
 * seat, draw history, my PK rooms and the lucky record. Helpers drive the screens: pkTab logs in
 * and opens the tab, rooms opens a goods row, drag fakes a pull and pull waits until its refresh
 * ends, more taps the footer. api and otherPk post forms straight to the test server with their
 * own OkHttpClient, changing server state as another user's phone would; tests then refresh a list
 * to see that change. rows here assumes exactly one header and one footer around the data, and
 * some tests stop the server so every later request fails.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dorvalin.activity.MyMoneyRedPacketActivity;
import com.dorvalin.activity.PaymentSuccessActivity;
import com.dorvalin.activity.mine.LuckyRecordActivity;
import com.dorvalin.activity.pk.*;
import com.dorvalin.adapter.PkIngListAdapter;
import com.dorvalin.adapter.PkLoseListAdapter;
import com.dorvalin.adapter.PkWinAdapter;
import com.dorvalin.beans.pk.PkIngListBean;
import com.dorvalin.beans.pk.PkLoseListBean;
import com.dorvalin.beans.pk.PkWinListBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.fragment.luckyrecord.LuckyIngFragment;
import com.dorvalin.fragment.luckyrecord.LuckyLoseFragment;
import com.dorvalin.fragment.luckyrecord.LuckyWinFragment;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** K1-K6: the PK tab, a goods' PK rooms, PK payment, draw history, my PK rooms, the lucky record. */
public class PkTest extends AppTest {
    /** A returning, logged-in user opens the app and taps the PK tab. */
    static MainActivity pkTab(String user) throws Exception {
        login(user);
        // The main screen is built after login, so its PK tab asks for this user's data.
        MainActivity m = main();
        click(m.findViewById(R.id.rb_pk_button));
        ListView lv = m.findViewById(R.id.lv_pk_field);
        // An adapter on the goods list means the tab's first answer arrived.
        assertTrue(waitFor(() -> lv.getAdapter() != null));
        return m;
    }

    /** From the PK tab, the goods in row (1-based) opens its PK rooms. */
    static StartPkActivity rooms(String user, int row) throws Exception {
        MainActivity m = pkTab(user);
        ListView lv = m.findViewById(R.id.lv_pk_field);
        // Position 0 is the header, so the row number is also the list position; getChildAt(row)
        // matches it only while the list sits at its top.
        lv.performItemClick(lv.getChildAt(row), row, 0);
        StartPkActivity s = (StartPkActivity) next(m);
        // The open number is empty until the rooms screen's first answer fills it.
        assertTrue(waitFor(() -> !"".equals(text(s, R.id.tv_open_num))));
        return s;
    }

    /** Waits out the 500 ms double-tap guard, then taps. */
    static void click(View v) {
        AppConstants.lastClickTime = 0;
        v.performClick();
        advance(10);
    }

    /**
     * Reads the text of a TextView by id.
     */
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * The root is measured before reading so list children are laid out when visible texts are
     * collected.
     */
    static List<String> texts(View v) { v.getRootView().measure(720, 1280); return visibleTexts(v); }

    /**
     * Subtracts one header and one footer; for example an adapter count of 4 gives 2 rows, and no
     * adapter gives 0.
     */
    static int rows(ListView lv) { return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2; }

    /** Pulls the list down from the top and lets go, then waits for the refresh to finish. */
    static void pull(ListView lv) {
        TextView header = drag(lv);
        // The header label going back to its idle text means the refresh finished, whether it
        // succeeded, failed or found nothing.
        assertTrue(waitFor(() -> header.getText().toString().equals("下拉刷新")));
    }

    static TextView drag(ListView lv) {
        long t = SystemClock.uptimeMillis();
        // Eleven moves from y 60 to 560 in steps of 50 give a 550 px drag before the release.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 560; y += 50) lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 560, 0));
        // headerText is a private field of the list, so reflection reads it.
        TextView header = ReflectionHelpers.getField(lv, "headerText");
        // The label switching at once to its refreshing text proves the drag passed the threshold.
        assertEquals("正在刷新...", header.getText().toString());
        return header;
    }

    /** Taps the "more" footer; returns whether it was offered. Waits until the list stops loading. */
    static boolean more(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // The last adapter position is the footer; its first child is the TextView that offers
        // more.
        TextView f = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
        if (f.getVisibility() != View.VISIBLE) return false;
        f.performClick();
        // The load is done when the footer hides, meaning no more rows, or when its label returns
        // to its idle text.
        return waitFor(() -> f.getVisibility() != View.VISIBLE || f.getText().toString().equals("查看更多"));
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while showing; null means no two-button
        // dialog is up.
        TextView t = d != null && d.isShowing() ? d.findViewById(R.id.tv_process_dialog_two_button_text) : null;
        return t == null ? null : t.getText().toString();
    }

    /** Calls the backend as another client (another user's phone) would. */
    JSONObject api(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // Arguments go in name/value pairs; an odd count makes kv[i + 1] run past the array end
        // and throw.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // A fresh client posts synchronously, so the server has changed before the next line of
        // the test runs.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(b.build()).build())
                .execute().body().string());
    }

    /** Another user starts a PK on goods 1 (room null) or takes a seat in a room, and pays it with coins. */
    void otherPk(String user, String side, String room) throws Exception {
        // With room null the order starts a new room (orderType 1) and pkGoodsOrderId is sent as
        // the string null; with a room it joins that room (orderType 2).
        String no = api("/pkorder/pkcreate", "pkGoodsId", "1", "pkGoodsOrderId", "" + room, "bugType", side, "userID", user,
                "orderType", room == null ? "1" : "2").getString("orderNo");
        // payType 2 is the coin payment, with no red packet; resultCode 1 means the payment went
        // through.
        assertEquals("1", api("/pay/pk", "OrderNo", no, "payType", "2", "hongbaoId", "0", "userID", user).getString("resultCode"));
    }

    @Test
    public void k1PkTabListsGoodsRefreshesLoadsMoreAndOpensItsScreens() throws Exception {
        MainActivity m = pkTab("1001");
        ListView lv = m.findViewById(R.id.lv_pk_field);
        // Goods 1 starts with 5 participants and goods 2 with 1.
        assertTrue(texts(lv).containsAll(Arrays.asList("话费充值卡 20元", "已有5人参与", "发起PK", "电影票 两张", "已有1人参与")));
        // Another user's new PK on goods 1 should raise its count once the list is refreshed.
        otherPk("1003", "1", null);
        pull(lv);
        assertEquals(2, rows(lv));
        // After the pull goods 1 counts 6 participants.
        assertTrue(texts(lv).contains("已有6人参与"));
        // Only 2 goods exist: the first more is offered but adds nothing, and the second finds the
        // footer hidden.
        assertTrue(more(lv));
        assertEquals(2, rows(lv));
        assertFalse(more(lv));

        // Position 2 is the second goods; its intent carries the goods id, name, price and a
        // picture URL on the test server.
        lv.performItemClick(lv.getChildAt(2), 2, 0);
        Intent goods = shadowOf(m).getNextStartedActivity();
        assertEquals(StartPkActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("pkGoodsId"));
        assertEquals("电影票 两张", goods.getStringExtra("name"));
        assertEquals("60", goods.getStringExtra("price"));
        assertTrue(goods.getStringExtra("pic").startsWith(server.baseUrl()));

        click(m.findViewById(R.id.rl_my_pkfield));
        assertTrue(next(m) instanceof MyPkFieldActivity);
        click(m.findViewById(R.id.ll_pk_ruls));
        Activity rule = next(m);
        // The rules page loads its description from the server.
        assertEquals(server.baseUrl() + "/pkgoods/desc", shadowOf((WebView) rule.findViewById(R.id.webview_pk_rule)).getLastLoadedUrl());
    }

    @Test
    public void k2RoomsShowTheLastDrawAndANewPkGoesToPayment() throws Exception {
        StartPkActivity s = rooms("1001", 1);
        assertEquals("【PK专场】话费充值卡 20元", text(s, R.id.tv_product_name));
        assertEquals("总需份数:20人次", text(s, R.id.tv_product_num));
        assertTrue(text(s, R.id.tv_open_num).matches("\\d+"));
        // The draw has 20 numbers, so an open number above 10 reads as big and any other as small.
        assertEquals(Integer.parseInt(text(s, R.id.tv_open_num)) > 10 ? "大" : "小", text(s, R.id.tv_open_big_small));
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_check_more).getVisibility());
        ListView lv = s.findViewById(R.id.lv_pk);
        // Goods 1 has one open room.
        assertEquals(1, rows(lv));
        assertTrue(texts(lv).containsAll(Arrays.asList("好运来", "我要PK")));

        // A new room by another user appears after a pull, showing that user's masked mobile.
        otherPk("1003", "2", null);
        pull(lv);
        assertEquals(2, rows(lv));
        assertTrue(texts(lv).contains("138****0003"));
        assertTrue(more(lv));
        assertEquals(2, rows(lv));

        click(s.findViewById(R.id.btn_start_new_pk));
        // Starting a new PK opens the side panel and disables the room list until it closes.
        assertTrue(waitFor(() -> s.findViewById(R.id.layout_start_new_pk).getVisibility() == View.VISIBLE));
        assertEquals("10个较大号码", text(s, R.id.tv1));
        assertFalse(lv.isEnabled());
        click(s.findViewById(R.id.btn_confirm));
        // Confirming without a side chosen only shows a prompt.
        assertEquals("选择大小", ShadowToast.getTextOfLatestToast());
        click(s.findViewById(R.id.rb_choose_small));
        click(s.findViewById(R.id.btn_confirm));
        // The order is created on the server before the payment screen starts, so the test waits
        // for it.
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        assertEquals(View.GONE, s.findViewById(R.id.layout_start_new_pk).getVisibility());
        Intent pay = shadowOf(s).getNextStartedActivity();
        assertEquals(PkPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("话费充值卡 20元", pay.getStringExtra("name"));
        // The new order's number starts with PK.
        assertTrue(pay.getStringExtra("orderNo").startsWith("PK"));
    }

    @Test
    public void k2NoDrawOwnRoomOfflineAndFailedRequest() throws Exception {
        StartPkActivity s = rooms("1003", 2);
        // Goods 2 has no draw yet, so there is no history to open.
        assertEquals("暂无开奖", text(s, R.id.tv_open_num));
        assertEquals(View.GONE, s.findViewById(R.id.btn_check_more).getVisibility());
        // 1003 sits on the right of goods 2's only room; the free left seat cannot be his.
        ListView lv = s.findViewById(R.id.lv_pk);
        // The free seat of 1003's own room must be refused with a dialog and no payment screen.
        click(lv.getChildAt(1).findViewById(R.id.image_left));
        assertTrue(waitFor(() -> "不能和自己PK".equals(dialogText())));
        assertNull(shadowOf(s).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network a new rooms screen shows its error view without asking the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity off = Robolectric.buildActivity(StartPkActivity.class, s.getIntent()).setup().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.loading_wrong).getVisibility());
        click(off.findViewById(R.id.btn_reloading));
        // Reloading while still offline only repeats the network toast.
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(on);
        // With the network back, reloading hides the error view and the list fills.
        click(off.findViewById(R.id.btn_reloading));
        assertEquals(View.GONE, off.findViewById(R.id.loading_wrong).getVisibility());
        assertTrue(waitFor(() -> rows(off.findViewById(R.id.lv_pk)) == 1));

        // A stopped server makes the next screen's request fail, which must also end on the error
        // view.
        server.stop();
        Activity failed = Robolectric.buildActivity(StartPkActivity.class, s.getIntent()).setup().get();
        assertTrue(waitFor(() -> failed.findViewById(R.id.loading_wrong).getVisibility() == View.VISIBLE));
    }

    /** Whether a seat's box shows the taken seat's border. */
    static boolean framed(View row, int id) { return row.findViewById(id).getBackground() instanceof BitmapDrawable; }

    @Test
    public void k2ARecycledRoomRowOffersNoSeatOfTheRoomItShowedBefore() throws Exception {
        StartPkActivity s = rooms("1001", 1);
        otherPk("1003", "2", null);
        ListView lv = s.findViewById(R.id.lv_pk);
        pull(lv);
        // Row 1: 1003's new room, its left seat free. Row 2: 1002's room, its left seat taken, its right one free.
        View row = lv.getAdapter().getView(1, null, lv);
        // The adapter must reuse the given row for position 2.
        assertSame(row, lv.getAdapter().getView(2, row, lv));
        assertTrue(framed(row, R.id.ll_left));
        assertFalse(framed(row, R.id.ll_right));
        // The reused row now shows a taken left seat; tapping it must not go on to payment with
        // the seat of the row it showed before.
        click(row.findViewById(R.id.image_left));
        settle(1000);
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void k3CoinsPayForAFreeSeatWithTheBestRedPacket() throws Exception {
        StartPkActivity s = rooms("1001", 1);
        ListView lv = s.findViewById(R.id.lv_pk);
        // The right seat of row 1 is the free seat of 1002's room.
        click(lv.getChildAt(1).findViewById(R.id.image_right));
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        PkPayActivity pay = (PkPayActivity) next(s);
        // Total 10 with a best red packet of 5 leaves 5 to pay: 10 - 5 = 5.
        assertTrue(waitFor(() -> text(pay, R.id.tv_now_indiana_total_num).equals("10元")));
        assertEquals("5", text(pay, R.id.tv_payment_method_duobao5));
        // User 1001 holds 1000 coins and has 2 usable red packets.
        assertEquals("1000个", text(pay, R.id.tv_payment_method_duobao3));
        assertEquals("2个可用红包", text(pay, R.id.tv_redpac_can_use));
        assertEquals("5", text(pay, R.id.tv_redpac_money));
        // Choosing coins then paying finishes the payment screen and opens the success screen.
        click(pay.findViewById(R.id.tv_payment_method_duobao6));
        click(pay.findViewById(R.id.rl_payment_duo_bao));
        assertTrue(waitFor(pay::isFinishing));
        Activity done = next(pay);
        assertTrue(done instanceof PaymentSuccessActivity);
        // Coins report payType 2, and Money is the full price of 10, not the amount after the red
        // packet.
        assertEquals("2", done.getIntent().getStringExtra("payType"));
        assertEquals("10", done.getIntent().getStringExtra("Money"));
        assertEquals("话费充值卡 20元", done.getIntent().getStringExtra("GoodName"));
        // Both seats are now paid: the room is drawn, so it leaves the open rooms.
        pull(lv);
        assertEquals(View.VISIBLE, s.findViewById(R.id.none_bg).getVisibility());
        assertEquals(0, rows(lv));
        // The balance drops by the 5 actually paid: 1000 - 5 = 995.
        assertEquals("995", api("/personal/index", "userID", "1001").getJSONObject("data").getString("duobaobi"));
    }

    @Test
    public void k3RedPacketPickAlipayWechatAndTooFewCoins() throws Exception {
        login("1001");
        // The order is created through the API, so this payment screen is reached without a rooms
        // screen.
        String no = api("/pkorder/pkcreate", "pkGoodsId", "1", "bugType", "1", "userID", "1001", "orderType", "1").getString("orderNo");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PkPayActivity.class).putExtra("orderNo", no).putExtra("name", "话费充值卡 20元");
        ActivityController<PkPayActivity> c = Robolectric.buildActivity(PkPayActivity.class, in).setup();
        PkPayActivity pay = c.get();
        // The screen starts with the best red packet applied: 10 - 5 = 5.
        assertTrue(waitFor(() -> text(pay, R.id.tv_payment_method_duobao5).equals("5")));

        click(pay.findViewById(R.id.rl_payment_method_hongbao));
        MyMoneyRedPacketActivity red = (MyMoneyRedPacketActivity) next(pay);
        // Source 1 is what the payment screen passes to the red packet screen.
        assertEquals("1", red.getIntent().getStringExtra("Source"));
        ListView packets = red.findViewById(R.id.lv_red_packet_unused);
        assertTrue(waitFor(() -> rows(packets) == 2));
        // Position 2 is the second packet; choosing it finishes the red packet screen with a
        // result.
        packets.performItemClick(packets.getChildAt(2), 2, 0);
        assertTrue(red.isFinishing());
        // The payment screen is paused and stopped before the result is delivered and restarted
        // after, as happens when coming back from another screen.
        c.pause().stop();
        shadowOf(pay).receiveResult(red.getIntent(), shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        c.restart().start().resume();
        // The second packet is worth 2, so 10 - 2 = 8 is left to pay.
        assertTrue(waitFor(() -> text(pay, R.id.tv_payment_method_duobao5).equals("8")));
        assertEquals("2", text(pay, R.id.tv_redpac_money));
        // Leaving the red packet screen by a swipe returns no data.
        shadowOf(pay).receiveResult(red.getIntent(), Activity.RESULT_CANCELED, null);

        // Paying with the default method first fails, as PayTask reports unpaid by default.
        click(pay.findViewById(R.id.rl_payment_duo_bao));
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        // PayTask is told to report paid only for the next attempt; the finally block sets it back
        // so later tests see a failure again.
        PayTask.answerPaid(true);
        try {
            click(pay.findViewById(R.id.rl_payment_duo_bao));
            assertTrue(waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            PayTask.answerPaid(false);
        }
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), done.getComponent().getClassName());
        // This method reports payType 1, again with the full price.
        assertEquals("1", done.getStringExtra("payType"));
        assertEquals("10", done.getStringExtra("Money"));

        PkPayActivity wx = Robolectric.buildActivity(PkPayActivity.class, in).setup().get();
        assertTrue(waitFor(() -> text(wx, R.id.tv_now_indiana_total_num).equals("10元")));
        click(wx.findViewById(R.id.tv_payment_method_weixin4));
        click(wx.findViewById(R.id.rl_payment_duo_bao));
        // The request handed to WXAPIFactory must be a PayReq whose prepayId is wx followed by the
        // order number.
        assertTrue(waitFor(() -> WXAPIFactory.lastReq instanceof PayReq && ("wx" + no).equals(((PayReq) WXAPIFactory.lastReq).prepayId)));
        // The entry screen is built with the response-type extra the test supplies, and must
        // forward to the success screen.
        Activity back = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 5)).setup().get();
        Activity success = next(back);
        assertTrue(success instanceof PaymentSuccessActivity);
        assertEquals("3", success.getIntent().getStringExtra("payType"));
        assertEquals("话费充值卡 20元", success.getIntent().getStringExtra("GoodName"));

        // A new (WeChat) user has no coins: paying with coins is refused.
        String poor = api("/user/wxlogin", "openid", "o-new", "nickname", "新人", "avatar", "").getString("userID");
        login(poor);
        String no2 = api("/pkorder/pkcreate", "pkGoodsId", "1", "bugType", "1", "userID", poor, "orderType", "1").getString("orderNo");
        PkPayActivity p2 = Robolectric.buildActivity(PkPayActivity.class, new Intent(in).putExtra("orderNo", no2)).setup().get();
        assertTrue(waitFor(() -> text(p2, R.id.tv_payment_method_duobao3).equals("0个")));
        click(p2.findViewById(R.id.tv_payment_method_duobao6));
        // Choosing coins with none left opens the refusal dialog.
        assertEquals("您的金币不足", dialogText());

        // 1003 has no red packets.
        login("1003");
        String no3 = api("/pkorder/pkcreate", "pkGoodsId", "1", "bugType", "1", "userID", "1003", "orderType", "1").getString("orderNo");
        PkPayActivity p3 = Robolectric.buildActivity(PkPayActivity.class, new Intent(in).putExtra("orderNo", no3)).setup().get();
        // With no red packets the full 10 is to be paid and the packet amount is hidden.
        assertTrue(waitFor(() -> text(p3, R.id.tv_redpac_can_use).equals("暂无可用红包")));
        assertEquals(View.GONE, p3.findViewById(R.id.tv_redpac_money).getVisibility());
        assertEquals("10", text(p3, R.id.tv_payment_method_duobao5));
    }

    @Test
    public void k4DrawHistoryPagesFromTheRoomsScreen() throws Exception {
        StartPkActivity s = rooms("1001", 1);
        // The history button is only shown when the goods has a draw.
        click(s.findViewById(R.id.btn_check_more));
        PkResultActivity r = (PkResultActivity) next(s);
        assertEquals("1", r.getIntent().getStringExtra("pkGoodsId"));
        ListView lv = r.findViewById(R.id.lv_pk_result);
        assertTrue(waitFor(() -> rows(lv) == 2));
        List<String> t = texts(lv);
        // The history lists both issues and includes the number shown on the rooms screen.
        assertTrue(t.containsAll(Arrays.asList("第2期", "第1期", text(s, R.id.tv_open_num))));
        // 1003 takes the other seat of goods 1's first open room, completing it, so a third draw
        // appears.
        otherPk("1003", "2", api("/pkgoods/pkstart", "pkGoodsId", "1").getJSONArray("pkList").getJSONObject(0).getString("pkorderid"));
        pull(lv);
        assertEquals(3, rows(lv));
        assertTrue(texts(lv).contains("第3期"));
        // Three draws fit in one page: more is offered once and then hidden.
        assertTrue(more(lv));
        assertEquals(3, rows(lv));
        assertFalse(more(lv));

        Intent none = new Intent(r.getIntent()).putExtra("pkGoodsId", "2");
        Activity empty = Robolectric.buildActivity(PkResultActivity.class, none).setup().get();
        // Goods 2 has no draws, so after a short settle the empty view shows.
        settle(500);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.none_bg).getVisibility());
        // putExtra changes the same intent; goods 9 does not exist and the server's error is shown
        // in a dialog.
        Activity bad = Robolectric.buildActivity(PkResultActivity.class, none.putExtra("pkGoodsId", "9")).setup().get();
        assertTrue(waitFor(() -> "PK商品不存在".equals(dialogText())));
        assertEquals(View.VISIBLE, bad.findViewById(R.id.none_bg).getVisibility());
    }

    @Test
    public void k4DrawHistoryPullEndsWhenEmptyOnFirstRowsAndOnFailure() throws Exception {
        login("1001");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PkResultActivity.class).putExtra("pkGoodsId", "2");
        Activity r = Robolectric.buildActivity(PkResultActivity.class, in).setup().get();
        ListView lv = r.findViewById(R.id.lv_pk_result);
        // Goods 2 starts with no draws, so the empty view shows.
        assertTrue(waitFor(() -> r.findViewById(R.id.none_bg).isShown()));
        // A pull on the empty list must still end its refresh.
        pull(lv);
        // 1001 takes the free seat of goods 2's only room, which is then drawn.
        otherPk("1001", "1", api("/pkgoods/pkstart", "pkGoodsId", "2").getJSONArray("pkList").getJSONObject(0).getString("pkorderid"));
        pull(lv);
        // The draw now gives one row, and the empty view hides.
        assertEquals(1, rows(lv));
        assertFalse(r.findViewById(R.id.none_bg).isShown());
        server.stop();
        // After the server stops, a failed pull ends and shows the empty view again.
        pull(lv);
        assertTrue(r.findViewById(R.id.none_bg).isShown());
    }

    /** Checks the three tabs of my PK rooms for user 1002 (好运来): one open room, two drawn ones. */
    static void myRooms(Activity a, int ing, int win, int lose) {
        // The tab ids are parameters so the lucky record screen, which has its own radio buttons,
        // can reuse this check.
        assertTrue(waitFor(() -> rows(a.findViewById(R.id.lv_pk_ing)) == 1));
        assertTrue(texts(a.findViewById(R.id.lv_pk_ing)).contains("等待对手..."));
        click(a.findViewById(win));
        ListView w = a.findViewById(R.id.lv_pk_win);
        // Either the list got rows or the empty view in its parent shows; both mean the tab's
        // answer arrived.
        assertTrue(waitFor(() -> w.getAdapter() != null || ((View) w.getParent()).findViewById(R.id.none_bg).isShown()));
        assertFalse(a.findViewById(R.id.lv_pk_ing).isShown());
        click(a.findViewById(lose));
        ListView l = a.findViewById(R.id.lv_pk_lose);
        assertTrue(waitFor(() -> l.getAdapter() != null || ((View) l.getParent()).findViewById(R.id.none_bg).isShown()));
        // Both drawn rooms are split between the win and lose tabs.
        assertEquals(2, rows(w) + rows(l));
        for (ListView v : new ListView[]{w, l})
            for (int i = 0; i < rows(v); i++) {
                // Rows start at position 1, after the header.
                View row = v.getAdapter().getView(i + 1, null, v);
                // The winner's name is 1002's nickname exactly on the win tab's rows.
                assertEquals(v == w, ((TextView) row.findViewById(R.id.tv_winner)).getText().toString().equals("好运来"));
            }
        click(a.findViewById(ing));
        assertTrue(a.findViewById(R.id.lv_pk_ing).isShown());
    }

    @Test
    public void k5MyPkRoomsTabsAndDrawDetails() throws Exception {
        MainActivity m = pkTab("1002");
        click(m.findViewById(R.id.rl_my_pkfield));
        Activity a = next(m);
        myRooms(a, R.id.rb_pk_ing, R.id.rb_pk_win, R.id.rb_pk_lose);
        // Whichever drawn tab has rows is used for the details link.
        ListView v = rows(a.findViewById(R.id.lv_pk_win)) > 0 ? a.findViewById(R.id.lv_pk_win) : a.findViewById(R.id.lv_pk_lose);
        View row = v.getAdapter().getView(1, null, v);
        click(row.findViewById(R.id.tv_chakan));
        Activity d = next(a);
        assertTrue(d instanceof CheckDetailsActivity);
        // The details screen receives type 2 and an id starting with K, which go into the loaded
        // URL.
        assertEquals("2", d.getIntent().getStringExtra("type"));
        assertTrue(d.getIntent().getStringExtra("id").startsWith("K"));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl()
                .endsWith("/order/calculate?userID=1002&id=" + d.getIntent().getStringExtra("id") + "&type=2"));
    }

    @Test
    public void k5EmptyListAndLoggedOut() throws Exception {
        login("1001");
        Activity a = Robolectric.buildActivity(MyPkFieldActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.none_bg).isShown()));
        // With no open rooms the list has no adapter.
        assertNull(a.<ListView>findViewById(R.id.lv_pk_ing).getAdapter());
        // User 0 counts as signed out here, so the screen shows its empty view and a login toast.
        login("0");
        Activity out = Robolectric.buildActivity(MyPkFieldActivity.class).setup().get();
        assertTrue(waitFor(() -> out.findViewById(R.id.none_bg).isShown() && "请先登录".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void k5PullsEndOnEmptyListsOnFirstRowsAndOnFailure() throws Exception {
        login("1001");
        Activity a = Robolectric.buildActivity(MyPkFieldActivity.class).setup().get();
        ListView ing = a.findViewById(R.id.lv_pk_ing);
        assertTrue(waitFor(() -> a.findViewById(R.id.none_bg).isShown()));
        // The empty list's pull must end; then a new room gives the first rows on the next pull.
        pull(ing);
        otherPk("1001", "1", null);
        pull(ing);
        assertEquals(1, rows(ing));

        // User 1004 has nothing in any tab.
        login("1004");
        Activity b = Robolectric.buildActivity(MyPkFieldActivity.class).setup().get();
        int[][] tabs = {{R.id.rb_pk_ing, R.id.lv_pk_ing}, {R.id.rb_pk_win, R.id.lv_pk_win}, {R.id.rb_pk_lose, R.id.lv_pk_lose}};
        for (int[] tab : tabs) {
            click(b.findViewById(tab[0]));
            ListView lv = b.findViewById(tab[1]);
            assertTrue(waitFor(() -> ((View) lv.getParent()).findViewById(R.id.none_bg).isShown()));
            // Each empty answer must close the loading dialog.
            assertFalse(DialogUtils.isShowing());
            pull(lv);
        }
        // After the server stops, every tab's pull must still end.
        server.stop();
        for (int[] tab : tabs) {
            click(b.findViewById(tab[0]));
            pull(b.findViewById(tab[1]));
        }
    }

    int myPks(String type) throws Exception {
        // Counts 1002's entries of the given type straight from the server.
        return api("/pkorder/pklist", "type", type, "userID", "1002").getJSONArray("mypkList").length();
    }

    @Test
    public void k5TabsComeBackOnceAfterRecreationAndLateAnswersAreDropped() throws Exception {
        // 1002 plays goods 1 against 1001 until he has won one and lost one.
        for (int i = 0; i < 20 && (myPks("1") == 0 || myPks("2") == 0); i++) {
            otherPk("1002", "1", null);
            otherPk("1001", "2", api("/pkgoods/pkstart", "pkGoodsId", "1").getJSONArray("pkList").getJSONObject(0).getString("pkorderid"));
        }
        login("1002");
        ActivityController<MyPkFieldActivity> c = Robolectric.buildActivity(MyPkFieldActivity.class).setup();
        ListView ing = c.get().findViewById(R.id.lv_pk_ing);
        assertTrue(waitFor(() -> rows(ing) == 1));
        // All three tabs ask for their lists, and the screen is recreated (turned) before the answers land.
        drag(ing);
        // Tabs are tapped directly, without advancing, so their requests are still in flight.
        c.get().findViewById(R.id.rb_pk_win).performClick();
        c.get().findViewById(R.id.rb_pk_lose).performClick();
        // The tab fragments are added before recreation, so all three are restored.
        c.get().getFragmentManager().executePendingTransactions();
        c.recreate();
        MyPkFieldActivity a = c.get();
        // Three children means the restored fragments were not added a second time.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.fl_my_pk_field)).getChildCount());
        ListView lose = a.findViewById(R.id.lv_pk_lose);
        assertTrue(waitFor(() -> rows(lose) > 0));
        // The last chosen tab, lose, is the one shown after recreation.
        assertTrue(lose.isShown());
        assertFalse(a.findViewById(R.id.lv_pk_win).isShown());
        assertFalse(a.findViewById(R.id.lv_pk_ing).isShown());
    }

    /**
     * Gson's fromJson accepts the single-quoted, unquoted-key JSON used below.
     */
    static <T> T bean(String json, Class<T> c) { return new Gson().fromJson(json, c); }

    @Test
    public void k5RecycledRowsShowTheirOwnSides() {
        Context c = RuntimeEnvironment.getApplication();
        // code_type 1 and 2 pick which side of a row is framed; small differs from big only in
        // that field.
        String big = "{qi:'1',code_type:'1',left_nickname:'好运来',right_nickname:'',left_mobile:'13800000002',right_mobile:'13800000001',left_avatar:'',right_avatar:''}";
        String small = big.replace("code_type:'1'", "code_type:'2'");
        PkWinAdapter win = new PkWinAdapter(c, Arrays.asList(bean(big, PkWinListBean.mypkListEntity.class), bean(small, PkWinListBean.mypkListEntity.class)));
        View row = win.getView(0, null, null);
        // Row 0's view is reused for item 1, so the asserts check that binding clears the side
        // framed before.
        win.getView(1, row, null);
        assertFalse(framed(row, R.id.ll_left_bian));
        // After binding item 1 (code_type 2) on the win adapter, only the right side is framed.
        assertTrue(framed(row, R.id.ll_right_bian));
        PkLoseListAdapter lose = new PkLoseListAdapter(c, Arrays.asList(bean(small, PkLoseListBean.mypkListEntity.class), bean(big, PkLoseListBean.mypkListEntity.class)));
        row = lose.getView(0, null, null);
        lose.getView(1, row, null);
        // The lose adapter frames the other side for the same code_type.
        assertTrue(framed(row, R.id.ll_left_bian));
        assertFalse(framed(row, R.id.ll_right_bian));

        // The waiting entry has no names or mobiles, like a room still waiting for an opponent.
        String waiting = big.replace("好运来", "").replace("13800000002", "").replace("13800000001", "");
        PkIngListAdapter ing = new PkIngListAdapter(c, Arrays.asList(bean(waiting, PkIngListBean.mypkListEntity.class), bean(big, PkIngListBean.mypkListEntity.class)));
        row = ing.getView(0, null, null);
        ing.getView(1, row, null);
        // After binding the full entry both seat state images show.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_pk_ing_state_left).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_pk_ing_state_right).getVisibility());
        ing.getView(0, row, null);
        assertFalse(framed(row, R.id.ll_left_bian));
        // Rebinding the waiting entry leaves neither side framed.
        assertFalse(framed(row, R.id.ll_right_bian));
    }

    @Test
    public void k6LuckyRecordTabsShowTheirLists() throws Exception {
        login("1002");
        ActivityController<LuckyRecordActivity> c = Robolectric.buildActivity(LuckyRecordActivity.class).setup();
        Activity a = c.get();
        // The lucky record screen has its own title.
        assertEquals("夺宝记录", text(a, R.id.tv_home_page_ceter_option));
        myRooms(a, R.id.rb_lucky_ing, R.id.rb_lucky_win, R.id.rb_lucky_lose);
        // recreated (e.g. turned): the restored lists are shown again, none is added on top
        c.recreate();
        Activity again = c.get();
        assertTrue(waitFor(() -> rows(again.findViewById(R.id.lv_pk_ing)) == 1));
        // Three fragments in the container means the restored tabs were not added again.
        assertEquals(3, again.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_my_pk_field).count());
        assertTrue(again.findViewById(R.id.lv_pk_ing).isShown());
        assertFalse(again.findViewById(R.id.lv_pk_win).isShown());
    }

    /** Whether the list shows the placeholder picture that a failed load puts in. */
    static boolean placeholder(ListView lv) {
        // Position 1 is the first data row; the placeholder row holds imageview_simple.
        return lv.getAdapter() != null && lv.getAdapter().getView(1, null, lv).findViewById(R.id.imageview_simple) != null;
    }

    @Test
    public void k6LuckyListsEndTheirRefreshAndComeBackAfterAFailure() throws Exception {
        login("1002");
        Activity a = Robolectric.buildActivity(LuckyRecordActivity.class).setup().get();
        String base = AppConstants.httpsBaseUrl, dead = "http://127.0.0.1:1";
        // the screen's tabs hold the Pk* lists; the Lucky* lists are put in its frame here
        android.app.Fragment[] lists = {new LuckyIngFragment(), new LuckyWinFragment(), new LuckyLoseFragment()};
        int[] ids = {R.id.lv_lucky_ing, R.id.lv_lucky_win, R.id.lv_lucky_lose};
        // Server list types for the ing, win and lose lists in that order.
        String[] types = {"0", "2", "1"};
        for (int i = 0; i < 3; i++) {
            // The number of entries the server holds is read first to know how many rows the last
            // pull should show.
            int n = api("/pkorder/pklist", "type", types[i], "userID", "1002").getJSONArray("mypkList").length();
            // The dead URL is set before the fragment is added, so its first load fails and puts
            // in the placeholder.
            AppConstants.httpsBaseUrl = dead;
            a.getFragmentManager().beginTransaction().add(R.id.fl_my_pk_field, lists[i]).commit();
            int id = ids[i];
            assertTrue(waitFor(() -> a.findViewById(id) != null && placeholder(a.findViewById(id))));
            ListView lv = a.findViewById(id);
            AppConstants.httpsBaseUrl = base;
            pull(lv); // the first rows after a failed load
            AppConstants.httpsBaseUrl = dead;
            pull(lv); // a failed refresh
            assertTrue(placeholder(lv));
            AppConstants.httpsBaseUrl = base;
            pull(lv);
            // An empty answer still shows one row, the placeholder: for n = 0 that is 1 row and
            // placeholder true.
            assertEquals(n > 0 ? n : 1, rows(lv));
            assertEquals(n == 0, placeholder(lv));
        }
    }
}
