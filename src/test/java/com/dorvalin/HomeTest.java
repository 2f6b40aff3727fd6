/*
 * Robolectric tests drive the home tab of MainActivity and the screens it opens, against the test
 * backend at server.baseUrl(). The static helpers here are shared: MainTest reaches the main
 * screen through HomeTest.main and clicks through HomeTest.tap. Each test first seeds backend
 * state where needed (buy, or clearing the banner list by reflection), then starts the main screen
 * via main(userId). It then taps views, calls fragment callbacks or JavaScript bridges directly,
 * and checks visible texts, started intents and shown dialogs. Some tests overwrite the static
 * AppConstants.httpsBaseUrl in place to make the server unreachable.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import cn.iwgang.countdownview.CountdownView;

import com.dorvalin.activity.*;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.RefreshScrollviewLayout;
import com.dorvalin.fragment.HomePageFragment;
import com.dorvalin.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

/** H1-H13: the home tab and the pages it opens. */
public class HomeTest extends AppTest {
    /** The main screen as a returning user reaches it (splash, then main), logged in as userId when given. */
    static MainActivity main(String userId) throws Exception {
        // Logging in comes before main() so the activity starts already logged in, which decides
        // the promo layer, the win dialog and the tile targets.
        if (userId != null) login(userId);
        MainActivity m = main();
        // When the offline layer loading_wrong is visible, the grid never fills, so only in that
        // case is the wait for at least one goods cell skipped; without this guard
        // offlineLayerAndReload could not even start.
        if (m.findViewById(R.id.loading_wrong).getVisibility() != View.VISIBLE) assertTrue(waitFor(() -> cells(m) > 0));
        return m;
    }

    static ListView list(Activity a) { return (ListView) a.findViewById(R.id.home_page_all_list); }

    /** Goods cells on the grid (two a row). */
    static int cells(Activity a) {
        // The adapter is read on each call because tab switches and refreshes can replace it; a
        // null adapter counts as 0 cells.
        ListAdapter ad = list(a).getAdapter();
        int n = 0;
        // The loop starts at position 2, so the first two adapter positions are never counted as
        // goods rows.
        for (int i = 2; ad != null && i < ad.getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so its visibility reflects the
            // adapter's data rather than a recycled view.
            ViewGroup row = (ViewGroup) ad.getView(i, null, list(a));
            // A row counts 2 when its second cell ll_page1 is visible and 1 otherwise. For
            // example, two full rows and one half row give 2 + 2 + 1 = 5, the count most tests
            // expect.
            n += row.findViewById(R.id.ll_page1).getVisibility() == View.VISIBLE ? 2 : 1;
        }
        return n;
    }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * Each field is zero-padded to two digits so tests can match the countdown with patterns such
     * as "00:0[12]:\\d\\d", leaving room for seconds already elapsed.
     */
    static String clock(View v) { CountdownView c = (CountdownView) v; return String.format("%02d:%02d:%02d", c.getHour(), c.getMinute(), c.getSecond()); }

    static void tap(View v) {
        settle(510); // the app drops clicks closer than 500 ms
        v.performClick();
    }


    /** Another client of the shop calls the backend (e.g. a purchase by another user). */
    String call(String path, String body) throws Exception {
        // setDoOutput(true) turns the HttpURLConnection request into a POST whose body is the
        // form-style string written next.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // The "\\A" delimiter makes the Scanner return the whole response as one token; an empty
        // body makes next() throw NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) { return sc.useDelimiter("\\A").next(); }
    }

    /** user buys n shares of goods with coins. */
    void buy(String user, String goods, int n) throws Exception {
        // The regex keeps only the Orderno value from the JSON text. If the field is missing,
        // replaceAll leaves the whole response in place and the payment call below then fails its
        // check.
        String no = call("/order/getordersubmit", "userID=" + user + "&Goodsid=" + goods + "&Num=" + n).replaceAll(".*\"Orderno\":\"([^\"]+)\".*", "$1");
        // payType=2 pays with coins, and the reply must contain the success text, so a failed
        // purchase stops the test at setup.
        assertTrue(call("/pay/index", "userID=" + user + "&OrderNo=" + no + "&payType=2").contains("支付成功"));
    }

    static Dialog shownDialogWith(String text) {
        // getShownDialogs lists every dialog ever shown, so isShowing filters out dismissed ones.
        // A null return lets tests prove that a dialog did not come back.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    static WebView web(View v) {
        // The search is depth-first through the view tree and returns the first WebView found, or
        // null when there is none; loadedUrl and bridge pass its result to shadowOf.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static String loadedUrl(Activity a) { return shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl(); }

    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity a) { return (T) shadowOf(web(a.getWindow().getDecorView())).getJavascriptInterface("root"); }

    static HomePageFragment home(MainActivity m) { return (HomePageFragment) m.getFragmentManager().findFragmentById(R.id.fg_home_fragment); }

    @Test
    public void homeShowsBannersActivityCountdownSoonToDrawItemsAndGoods() throws Exception {
        // With the server's default shop data, the home screen shows two banners, three
        // soon-to-draw items and five goods cells.
        MainActivity m = main(null);
        List<String> texts = visibleTexts(m.getWindow().getDecorView());
        ViewPager pager = m.findViewById(R.id.vp_home_page_top);
        ViewGroup dots = m.findViewById(R.id.home_page_point_group);
        assertEquals(2, dots.getChildCount());
        assertTrue(texts.contains("周末狂欢夜"));
        // The minute range allows for time passing between the server fixing the end time and this
        // check.
        assertTrue(clock(m.findViewById(R.id.tv_timer)).matches("01:(29|30):\\d\\d"));
        assertEquals("第2期蓝牙耳机", text(m, R.id.tv_show_item1_name));
        assertTrue(clock(m.findViewById(R.id.tv_item1_timer)).matches("00:0[12]:\\d\\d"));
        assertEquals("第1期话费充值卡 10元", text(m, R.id.tv_show_item2_name));
        assertEquals("已揭晓", text(m, R.id.tv_item2_timer_publish));
        assertEquals("第1期蓝牙耳机", text(m, R.id.tv_show_item3_name));
        assertEquals(5, cells(m));
        assertEquals("[智能手机 128G, 第1期, 全网通 双卡双待, 45%, 立即夺宝]", visibleTexts(m.findViewById(R.id.ll_page)).toString());
        int item = pager.getCurrentItem();
        // The banner pager advances by one page without any touch; the wait fails if it never
        // steps on.
        assertTrue(waitFor(() -> pager.getCurrentItem() == item + 1)); // steps on by itself
        // The dots mark the current page by being enabled. Indices are taken modulo 2 because
        // there are two banners, so item 1 turning to 2 enables dot 0 and disables dot 1.
        assertTrue(dots.getChildAt((item + 1) % 2).isEnabled());
        assertFalse(dots.getChildAt(item % 2).isEnabled());
    }

    @Test
    public void homeViewMadeAgainGetsItsBannerAndGoodsWithOneBannerTimer() throws Exception {
        MainActivity m = main(null);
        HomePageFragment h = home(m);
        // The first view's timer is read by reflection before the detach, so that after the view
        // is rebuilt the test can prove this timer was cancelled.
        Timer first = ReflectionHelpers.getField(h, "bannerTimer");
        m.getFragmentManager().beginTransaction().detach(h).commit(); // as when it goes to the back stack
        // commit() runs asynchronously, so advancing lets the detach finish before the attach is
        // committed.
        advance(10);
        m.getFragmentManager().beginTransaction().attach(h).commit();
        advance(10);
        // The rebuilt view must load its goods again and get a fresh pager adapter, a first banner
        // page and two dots.
        assertTrue(waitFor(() -> cells(m) == 5));
        ViewPager pager = m.findViewById(R.id.vp_home_page_top);
        assertNotNull(pager.getAdapter());
        assertNotNull(pager.getChildAt(0));
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.home_page_point_group)).getChildCount());
        // the first view's timer has gone: a cancelled timer takes no task
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 60000));
    }

    @Test
    public void homeLeavesAnAnswerThatComesAfterItsScreenClosed() throws Exception {
        MainActivity m = main(null);
        AppConstants.recreateTabFragments = true; // as a logout leaves it: fresh tabs
        tap(m.findViewById(R.id.rb_home_page));
        PagesTest.closeNext(m);
        // The settle gives any request the home tab started time to answer after the screen is
        // gone. The test only requires that the answer raises nothing and that m ends destroyed.
        settle(1000);
        assertTrue(m.isDestroyed());
    }

    @Test
    public void goodsTabsReloadTheListAndTheStickyBarFollowsTheScroll() throws Exception {
        MainActivity m = main(null);
        tap(m.findViewById(R.id.rb_my_money_indent_receivabled));
        // Tapping the tab reloads the list with another goods type, whose first cell name shows
        // that the new list arrived.
        assertTrue(waitFor(() -> text(m, R.id.tv_grid_name1).equals("话费充值卡 10元")));
        assertEquals(5, cells(m));
        int yellow = m.getResources().getColor(R.color.text_yellow);
        // The tab bar has a second copy (ids ending in 2). Its matching tab turns text_yellow too,
        // so both bars show the same selection.
        assertEquals(yellow, ((TextView) m.findViewById(R.id.rb_my_money_indent_receivabled2)).getCurrentTextColor());
        assertNotEquals(yellow, ((TextView) m.findViewById(R.id.rb_my_money_indent_not_receivable)).getCurrentTextColor());

        View sticky = m.findViewById(R.id.product_invest_record_title_explain);
        // The list sits two levels inside the ScrollView that the sticky-bar listener watches.
        ScrollView sv = (ScrollView) list(m).getParent().getParent();
        assertEquals(View.GONE, sticky.getVisibility());
        // Scrolling past the tab bar's bottom by three heights of the top area makes the sticky
        // bar visible. The advance lets the scroll callback run before the check.
        sv.scrollTo(0, m.findViewById(R.id.rb_my_money_indent_receivabled).getBottom() + m.findViewById(R.id.rl_home_page_top).getHeight() * 3);
        advance(100);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        // Tapping a tab in the sticky copy also selects the same tab in the main bar, as the next
        // color check shows.
        tap(m.findViewById(R.id.rb_my_money_indent_non_payment2));
        assertTrue(waitFor(() -> text(m, R.id.tv_grid_name2).equals("平板电脑 10英寸")));
        assertEquals(yellow, ((TextView) m.findViewById(R.id.rb_my_money_indent_non_payment)).getCurrentTextColor());
        sv.scrollTo(0, 0);
        advance(100);
        assertEquals(View.GONE, sticky.getVisibility());
    }

    @Test
    public void pullToRefreshReplacesTheListAndLoadMoreAsksForTheNextPage() throws Exception {
        MainActivity m = main(null);
        // Five shares of goods 2 are sold through the backend first, so the refreshed list must
        // show a changed progress figure.
        buy("1003", "2", 5);
        RefreshScrollviewLayout refresh = m.findViewById(R.id.refresh_root);
        // setRefreshing(true) plus a direct onRefresh() stands in for a pull. The list must then
        // be replaced, not appended, and the spinner must stop.
        refresh.setRefreshing(true);
        home(m).onRefresh();
        assertTrue(waitFor(() -> visibleTexts(list(m)).contains("16%")));
        assertEquals(5, cells(m));
        assertFalse(refresh.isRefreshing());

        ScrollView sv = (ScrollView) list(m).getParent().getParent();
        // Scrolling far past the end triggers load-more, which shows the loading footer until the
        // next page answers.
        sv.scrollTo(0, 100000);
        assertTrue(visibleTexts(m.findViewById(R.id.ll_home_page_list)).contains("正在加载..."));
        advance(2000);
        settle(1000);
        assertFalse(visibleTexts(m.findViewById(R.id.ll_home_page_list)).contains("正在加载..."));
        assertEquals(5, cells(m)); // page 1 of type 1 is empty: nothing added twice
    }

    @Test
    public void bannerOpensItsPageWhoseRechargeBridgeAsksForLoginOrOpensRecharge() throws Exception {
        MainActivity m = main(null);
        ViewPager pager = m.findViewById(R.id.vp_home_page_top);
        // Only a banner image tap opens the page. Its URL id is the current item modulo 2 plus 1;
        // for example, item 3 gives id=2.
        tap(pager.getChildAt(0).findViewById(R.id.image));
        String url = server.baseUrl() + "/banner/page?id=" + (pager.getCurrentItem() % 2 + 1);
        Activity page = next(m);
        assertTrue(page instanceof HomeViewpageItem);
        assertEquals(url, loadedUrl(page));
        ((HomeViewpageItem.JavaScriptBridge) bridge(page)).hybridProtocol("4");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("charge", login.getStringExtra("mFrom"));
        assertEquals(url, login.getStringExtra("url"));
    }

    @Test
    public void placeholderBannerOfAnEmptyBannerListOpensNothing() throws Exception {
        ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "shop"), "banners")).clear();
        MainActivity m = main(null);
        ViewPager pager = m.findViewById(R.id.vp_home_page_top);
        assertEquals(1, ((ViewGroup) m.findViewById(R.id.home_page_point_group)).getChildCount());
        tap(pager.getChildAt(0).findViewById(R.id.image));
        // The placeholder page has no target, so tapping it starts no activity.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void bannerRechargeBridgeForLoggedInAndExpiredUsers() throws Exception {
        MainActivity m = main("1002");
        // The page is built directly with its imgUrl extra rather than through a banner tap, so
        // the bridge can be tested for a given user.
        Intent i = new Intent(m, HomeViewpageItem.class).putExtra("imgUrl", server.baseUrl() + "/banner/page?id=2");
        HomeViewpageItem page = org.robolectric.Robolectric.buildActivity(HomeViewpageItem.class, i).setup().get();
        ((HomeViewpageItem.JavaScriptBridge) bridge(page)).hybridProtocol("4");
        // For a logged-in user, the bridge first asks the server for the balance, then finishes
        // the page and opens recharge with that balance as MyMoney.
        assertTrue(waitFor(page::isFinishing));
        Intent recharge = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeMoneyActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("1000", recharge.getStringExtra("MyMoney"));

        UserInfo.getInstance().setUserId("9999"); // an account the server no longer knows
        HomeViewpageItem again = org.robolectric.Robolectric.buildActivity(HomeViewpageItem.class, i).setup().get();
        ((HomeViewpageItem.JavaScriptBridge) bridge(again)).hybridProtocol("4");
        assertTrue(waitFor(again::isFinishing));
        assertEquals("charge", shadowOf(again).getNextStartedActivity().getStringExtra("mFrom"));
        // When the server no longer knows the account, the login is cleared everywhere: the app
        // flag, the user id reset to "0", and the stored islogin preference emptied. LoginActivity
        // still opens with mFrom "charge".
        assertFalse(BaseAplication.getInstance().isLoggedIn());
        assertEquals("0", UserInfo.getInstance().getUserId());
        assertEquals("", new PreferenceUtils().getString("local_shared_file", "islogin", ""));
    }

    @Test
    public void tilesOpenSignInBonusShareOrderAndFaqPages() throws Exception {
        MainActivity m = main(null);
        tap(m.findViewById(R.id.rl_home_information_1));
        // Logged out, the sign-in page finishes itself at once and forwards to LoginActivity with
        // mFrom "sign".
        Activity sign = next(m);
        assertTrue(sign.isFinishing());
        Intent login = shadowOf(sign).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("sign", login.getStringExtra("mFrom"));

        tap(m.findViewById(R.id.rl_home_information_2));
        HomepageWebviewNew bonus = (HomepageWebviewNew) next(m);
        assertEquals(server.baseUrl() + "/actives/zhuce.html", loadedUrl(bonus));
        ((HomepageWebviewNew.JsRegisterBridge) bridge(bonus)).hybridProtocol("reg");
        assertEquals(RegisterActivity.class.getName(), shadowOf(bonus).getNextStartedActivity().getComponent().getClassName());
        UserInfo.getInstance().setUserId("0"); // as a logout leaves it
        ((HomepageWebviewNew.JsRegisterBridge) bridge(bonus)).hybridProtocol("reg");
        assertEquals(RegisterActivity.class.getName(), shadowOf(bonus).getNextStartedActivity().getComponent().getClassName());

        tap(m.findViewById(R.id.rl_home_information_3));
        HomepageWebviewFriend shares = (HomepageWebviewFriend) next(m);
        assertEquals(server.baseUrl() + "/active/shaidan", loadedUrl(shares));
        HomepageWebviewFriend.JsProductBridge js = bridge(shares);
        // A payload of fields separated by "===" opens a share popup on the application's window
        // rather than starting an activity.
        js.hybridProtocol("好开心===我在第1期中了话费充值卡===" + server.baseUrl() + "/order/index?id=1");
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // "5===1" gives goods id and period; the product opens with Type "0" and the share page
        // finishes.
        js.hybridProtocol("5===1");
        Intent product = shadowOf(shares).getNextStartedActivity();
        assertEquals(ProductDetailsActivity1.class.getName(), product.getComponent().getClassName());
        assertEquals("5", product.getStringExtra("GoodsId"));
        assertEquals("1", product.getStringExtra("Qishu"));
        assertEquals("0", product.getStringExtra("Type"));
        assertTrue(shares.isFinishing());

        tap(m.findViewById(R.id.rl_home_information_4));
        assertEquals(server.baseUrl() + "/question/index", loadedUrl(next(m)));
    }

    @Test
    public void tilesForALoggedInUser() throws Exception {
        MainActivity m = main("1001");
        tap(m.findViewById(R.id.rl_home_information_1));
        Activity sign = next(m);
        assertFalse(sign.isFinishing());
        // Logged in, the sign-in page stays open and loads its URL with the user's id.
        assertEquals(server.baseUrl() + "/sign/index?userID=1001", loadedUrl(sign));
        tap(m.findViewById(R.id.rl_home_information_2));
        HomepageWebviewNew bonus = (HomepageWebviewNew) next(m);
        ((HomepageWebviewNew.JsRegisterBridge) bridge(bonus)).hybridProtocol("reg");
        // For a logged-in user, "reg" only finishes the page and starts nothing.
        assertTrue(bonus.isFinishing());
        assertNull(shadowOf(bonus).getNextStartedActivity());
    }

    /** A finger pulling the list down by 200 dp and letting go. */
    static void pull(View v) {
        // Density converts dp to pixels. With density 2, the ten moves of 20 dp go from y=10 to
        // y=410, and UP lands at the same point.
        float d = v.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int k = 1; k <= 10; k++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE, 100, 10 + k * 20 * d, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, 10 + 200 * d, 0));
    }

    static void loadMore(ListView lv) {
        ListAdapter a = lv.getAdapter();
        ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    static String footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        View f = ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
        // A hidden footer reads as "", which tests wait for as the sign that paging has ended.
        return f.getVisibility() == View.VISIBLE ? ((TextView) f).getText().toString() : "";
    }

    @Test
    public void latestAnnouncedListPagesRefreshesAndOpensAProduct() throws Exception {
        for (int k = 0; k < 8; k++) buy("1002", "5", 10); // 11 sold-out periods in all
        MainActivity m = main(null);
        tap(m.findViewById(R.id.ll_go_show));
        Activity pub = next(m);
        ListView lv = pub.findViewById(R.id.lv_new_published);
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12)); // header, 10 rows, footer
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_published_yet).getVisibility());
        // The newest period comes first and is still counting down, so its row uses the "published
        // yet" layout.
        assertEquals("第9期话费充值卡 10元 10人次", text(first, R.id.tv_published_yet_name) + " " + text(first, R.id.tv_published_yet_fenshu));
        assertTrue(waitFor(() -> clock(first.findViewById(R.id.tv_published_yet_jishi)).matches("00:0[23]:\\d\\d")));
        View won = lv.getAdapter().getView(10, null, lv); // period 1 of the phone card, won by 1001
        assertEquals(View.VISIBLE, won.findViewById(R.id.ll_published_ed).getVisibility());
        assertEquals("第1期话费充值卡 10元 138****0001 10人次", text(won, R.id.tv_published_ed_name) + " " + text(won, R.id.tv_published_ed_huiojiang) + " " + text(won, R.id.tv_published_ed_renci));
        assertEquals("查看更多", footer(lv));
        // The first extra page adds one row (11 periods, plus header and footer, make 13
        // positions).
        loadMore(lv);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 13));
        loadMore(lv);
        assertTrue(waitFor(() -> footer(lv).isEmpty())); // an empty page ends loading more
        assertEquals(13, lv.getAdapter().getCount());
        // A pull refreshes back to page one, so the count drops to 12 again.
        pull(lv);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12));
        // Position 2 is the second period row, which opens goods 5, period 8, type 0.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        Intent product = shadowOf(pub).getNextStartedActivity();
        assertEquals(ProductDetailsActivity1.class.getName(), product.getComponent().getClassName());
        assertEquals("[5, 8, 0]", java.util.Arrays.asList(product.getStringExtra("GoodsId"), product.getStringExtra("Qishu"), product.getStringExtra("Type")).toString());
    }

    @Test
    public void latestAnnouncedListShowsTheEmptyViewWhenARefreshFailsAndKeepsItsRowsWhenLoadingMoreFails() throws Exception {
        MainActivity m = main(null);
        tap(m.findViewById(R.id.ll_go_show));
        Activity pub = next(m);
        ListView lv = pub.findViewById(R.id.lv_new_published);
        View empty = pub.findViewById(R.id.none_bg);
        // With the default server data, the list settles at five adapter positions before any
        // failure is forced.
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));
        String base = AppConstants.httpsBaseUrl;
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1"; // the server cannot be reached
        pull(lv);
        // A failed refresh shows the empty view none_bg.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        AppConstants.httpsBaseUrl = base;
        pull(lv);
        // A successful refresh hides the empty view again.
        assertTrue(waitFor(() -> empty.getVisibility() == View.GONE));
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        loadMore(lv);
        assertEquals("正在加载...", footer(lv));
        // A failed load-more shows the loading text first, then restores the tappable footer
        // without dropping rows or showing the empty view.
        assertTrue(waitFor(() -> "查看更多".equals(footer(lv)))); // stopped, and can be tapped again
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(5, lv.getAdapter().getCount());
    }

    @Test
    public void soonToDrawItemOpensItsProductAndShowsDrawnWhenItsCountdownEnds() throws Exception {
        MainActivity m = main(null);
        tap(m.findViewById(R.id.ll_item1));
        Intent product = shadowOf(m).getNextStartedActivity();
        assertEquals(ProductDetailsActivity1.class.getName(), product.getComponent().getClassName());
        // The first soon-to-draw item opens goods 3, period 2, with Type "0".
        assertEquals("[3, 2, 0]", java.util.Arrays.asList(product.getStringExtra("GoodsId"), product.getStringExtra("Qishu"), product.getStringExtra("Type")).toString());
        assertEquals(View.GONE, m.findViewById(R.id.tv_item1_timer_publish).getVisibility());
        // Advancing past the item's countdown replaces its timer with the drawn label while the
        // activity bar stays.
        advance(3 * 60000);
        assertEquals(View.GONE, m.findViewById(R.id.tv_item1_timer).getVisibility());
        assertEquals("已揭晓", text(m, R.id.tv_item1_timer_publish));
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_home_page_coutdown).getVisibility());
        advance(90 * 60000); // the activity starts: its bar goes
        assertEquals(View.GONE, m.findViewById(R.id.rl_home_page_coutdown).getVisibility());
    }

    @Test
    public void winnerSeesTheWinDialogOnceAndItLeadsToTheAddressPage() throws Exception {
        MainActivity m = main("1001");
        // User 1001 is logged in, so the promo layer is hidden. The win dialog for their period-1
        // win shows on start.
        assertEquals(View.GONE, m.findViewById(R.id.rl_unlogin_redpacket).getVisibility());
        Dialog win = shownDialogWith("第1期");
        assertTrue(visibleTexts(win.getWindow().getDecorView()).contains("话费充值卡 10元"));
        win.findViewById(R.id.bt_process_dialog_confirm).performClick();
        assertFalse(win.isShowing());
        Activity address = next(m);
        assertTrue(address instanceof HomepageWebviewAdress);
        // The address page URL carries the user id and a winId made of word characters.
        assertTrue(loadedUrl(address).matches(java.util.regex.Pattern.quote(server.baseUrl() + "/address/index?userID=1001&winId=") + "\\w+"));
        home(m).onRefresh();
        // After a refresh has finished, the settle gives a dialog time to appear, so the null
        // check proves the win dialog is shown only once.
        assertTrue(waitFor(() -> !((RefreshScrollviewLayout) m.findViewById(R.id.refresh_root)).isRefreshing() && cells(m) == 5));
        settle(300);
        assertNull(shownDialogWith("第1期"));
    }

    @Test
    public void noticeShowsOnceAfterStart() throws Exception {
        MainActivity m = main(null);
        Dialog notice = shownDialogWith("欢迎使用一元夺宝，祝您好运！");
        notice.findViewById(R.id.bt_process_dialog_confirm).performClick();
        assertFalse(notice.isShowing());
        tap(m.findViewById(R.id.rb_my_money_indent_receivabled));
        assertTrue(waitFor(() -> text(m, R.id.tv_grid_name1).equals("话费充值卡 10元")));
        // Reloading the list through a tab must not bring the start notice back.
        assertNull(shownDialogWith("欢迎使用一元夺宝，祝您好运！"));
    }

    @Test
    public void loggedOutPromoLayerLogsInOrCloses() throws Exception {
        MainActivity m = main(null);
        View layer = m.findViewById(R.id.rl_unlogin_redpacket);
        assertEquals(View.VISIBLE, layer.getVisibility());
        tap(m.findViewById(R.id.btn_go_login));
        // The promo layer's login button starts LoginActivity, and its close button only hides the
        // layer.
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        tap(m.findViewById(R.id.btn_closed));
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void offlineLayerAndReload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the screen has started
        // offline.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity m = main(null);
        View layer = m.findViewById(R.id.loading_wrong);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(0, cells(m));
        tap(m.findViewById(R.id.btn_reloading));
        // While offline, reload only shows a toast and leaves the layer up.
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        tap(m.findViewById(R.id.btn_reloading));
        // Once the network is back, reload fills the grid, hides the layer and rebuilds both
        // banner dots.
        assertTrue(waitFor(() -> cells(m) == 5));
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.home_page_point_group)).getChildCount());

        AppConstants.httpsBaseUrl = "http://127.0.0.1:1"; // the server cannot be reached
        home(m).onRefresh();
        // A refresh that cannot reach the server brings the offline layer back.
        assertTrue(waitFor(() -> layer.getVisibility() == View.VISIBLE));

        // a pull while offline ends at once
        shadowOf(cm).setActiveNetworkInfo(null);
        RefreshScrollviewLayout refresh = m.findViewById(R.id.refresh_root);
        refresh.setRefreshing(true);
        home(m).onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void goodsCellOpensItsProduct() throws Exception {
        MainActivity m = main(null);
        // The first cell ll_page1 opens goods 3, period 3, type 1. The product page must then load
        // and show the goods name.
        tap(m.findViewById(R.id.ll_page1));
        Activity product = next(m);
        assertTrue(product instanceof ProductDetailsActivity1);
        Intent i = product.getIntent();
        assertEquals("[3, 3, 1]", java.util.Arrays.asList(i.getStringExtra("GoodsId"), i.getStringExtra("Qishu"), i.getStringExtra("Type")).toString());
        assertTrue(waitFor(() -> visibleTexts(product.getWindow().getDecorView()).contains("蓝牙耳机")));
    }
}
