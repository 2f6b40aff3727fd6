/*
 * Drives the product-detail screen and its sub-screens through Robolectric against the backend
 * held in server. It covers the on-sale, countdown, drawn and past states, the offline and failure
 * paths, the carousel, WeChat share, the info rows, and the draw and record web pages. Screens are
 * opened by the intent extras GoodsId, Type and Qishu. Other users' purchases go straight through
 * the backend's order and pay endpoints, so a screen has new data to refresh into. Failures are
 * forced by pointing AppConstants.httpsBaseUrl at a closed local port or by removing the shadow's
 * active network, and these are put back when a later step needs the backend again.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalin.activity.DetilsPicActivity;
import com.dorvalin.activity.DetilsWinActivity;
import com.dorvalin.activity.ProductDetailsActivity1;
import com.dorvalin.activity.ProductPicWebview;
import com.dorvalin.activity.ZoomImageViewActivity;
import com.dorvalin.activity.mine.DuobaoRecordActivity;
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.RefreshScrollviewLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/** P1-P5: the product page in its states, its pictures, share, info rows, draw details and the order record. */
public class ProductTest extends AppTest {

    // ---- helpers ----
    static ProductDetailsActivity1 open(String goodsId, String type, String qishu) {
        // Qishu may be null, as several tests pass it for a goods on sale, and putExtra stores
        // that null as it is.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity1.class)
                .putExtra("GoodsId", goodsId).putExtra("Type", type).putExtra("Qishu", qishu);
        // setup() runs the screen through create, start and resume, so its first load is already
        // under way when this returns.
        return Robolectric.buildActivity(ProductDetailsActivity1.class, i).setup().get();
    }

    static boolean loaded(Activity p) {
        // An adapter on the participant list is the sign that the first load has finished, and
        // callers assert the boolean that waitFor gives back.
        ListView lv = p.findViewById(R.id.home_page_all_list);
        return waitFor(() -> lv.getAdapter() != null);
    }

    /**
     * This goes through visibleTexts over the whole window, whereas textsOf collects every
     * TextView whether shown or not.
     */
    static List<String> texts(Activity a) { return visibleTexts(a.getWindow().getDecorView()); }

    /**
     * The search starts at the decor view, so ids outside the content area are found too. The
     * generic return saves a cast, but a wrong target type fails with ClassCastException at the
     * call site.
     */
    static <T extends View> T v(Activity a, int id) { return a.getWindow().getDecorView().findViewById(id); }

    /** A tap as a person makes it: more than the app's 500 ms fast-click filter after the last one. */
    static void tap(View view) { settle(550); assertTrue(view.performClick()); }

    /** The rows the participant list shows (less its header). */
    static int rows(Activity p) { ListView lv = p.findViewById(R.id.home_page_all_list); return lv.getAdapter().getCount() - 1; }

    /**
     * kv holds name and value pairs in order, and only the values are URL-encoded. For example,
     * call("/pay/index", "userID", "1002", "payType", "2") requests server.baseUrl() +
     * "/pay/index?userID=1002&payType=2". A kv of odd length throws ArrayIndexOutOfBoundsException
     * when it reads the value of the last name.
     */
    String call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int k = 0; k < kv.length; k += 2) q.append(k == 0 ? "?" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        return get(server.baseUrl() + path + q);
    }

    /**
     * The \\A delimiter makes the whole body one token, so next() returns all of it, and an empty
     * body makes next() throw NoSuchElementException. getInputStream throws IOException on an
     * error status, so callers only ever see bodies of successful responses.
     */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) { return s.useDelimiter("\\A").next(); }
    }

    /** Another user buys n shares of goods with coins, through the backend. */
    void buy(String user, String goods, int n) throws Exception {
        // First an order for n shares is submitted and its Orderno is read. Then that order is
        // paid with payType 2 and resultCode must be "1", so a rejected purchase fails the test
        // here rather than later as a wrong count.
        String no = new JSONObject(call("/order/getordersubmit", "userID", user, "Goodsid", goods, "Num", "" + n)).getString("Orderno");
        assertEquals("1", new JSONObject(call("/pay/index", "userID", user, "OrderNo", no, "payType", "2")).getString("resultCode"));
    }

    /**
     * Holds the active network that online(false) saves when it cuts the connection, so
     * online(true) can put the same object back. It is static and starts as null.
     */
    static android.net.NetworkInfo network;

    /**
     * Calling online(true) before any online(false) restores null and so leaves the device
     * offline. Calling online(false) twice saves null the second time, because the network is
     * already gone by then.
     */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The texts a view holds, shown or not (a list row not laid out yet). */
    static List<String> textsOf(View v) {
        // The walk is depth-first with each parent before its children, so a row's texts come in
        // layout order. Buttons and other TextView subclasses count as texts.
        List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(textsOf(((ViewGroup) v).getChildAt(k)));
        return out;
    }

    /**
     * A pre-order depth-first search that returns the first view whose tag equals tag, or null
     * when none does. tag must not be null, because equals is called on it. Home list rows are
     * found this way by goods id.
     */
    static View withTag(View root, Object tag) {
        if (tag.equals(root.getTag())) return root;
        if (root instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
            View f = withTag(((ViewGroup) root).getChildAt(k), tag);
            if (f != null) return f;
        }
        return null;
    }

    // ---- P1 ----
    @Test
    public void homeOpensTheProductOnSaleWhoseListRefreshesAndLoadsMore() throws Exception {
        // The home list fills after the screen opens, so the test waits until a row tagged with
        // goods id "1" exists before tapping it.
        Activity main = main();
        ListView home = main.findViewById(R.id.home_page_all_list);
        assertTrue(waitFor(() -> withTag(home, "1") != null));
        tap(withTag(home, "1"));
        ProductDetailsActivity1 p = (ProductDetailsActivity1) next(main);
        assertTrue(loaded(p));
        List<String> t = texts(p);
        // The on-sale page shows 100 shares with 55 left, and two subscription rows of 15 and 30
        // shares, and 15 + 30 = 45 shares sold.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("智能手机 128G", "第1期", "共100份", "剩余55份", "认购15份数", "认购30份数", "立即夺宝")));
        // The progress bar therefore reads 100 − 55 = 45.
        assertEquals(45, ((ProgressBar) v(p, R.id.progressBar)).getProgress());
        assertEquals(View.GONE, v(p, R.id.layout_winner).getVisibility());
        assertEquals(2, rows(p));

        // Nine single-share buys alternate between users 1002 and 1003. After a refresh 55 − 9 =
        // 46 shares remain and there are 2 + 9 = 11 orders, of which the first page shows 10.
        for (int k = 0; k < 9; k++) buy(k % 2 == 0 ? "1002" : "1003", "1", 1);
        RefreshScrollviewLayout refresh = v(p, R.id.refresh_root);
        // The spinner is switched on by hand before onRefresh is called directly, as the pull
        // gesture would do, so the later assert proves the load turns it off.
        refresh.setRefreshing(true);
        p.onRefresh();
        assertTrue(waitFor(() -> texts(p).contains("剩余46份")));
        assertEquals(10, rows(p));
        assertFalse(refresh.isRefreshing());

        ScrollView scroll = (ScrollView) v(p, R.id.ll_home_page_list).getParent();
        // Scrolling the enclosing ScrollView far past its end triggers load-more. The 100 ms
        // before it lets the scroll be seen as a change, and the 2000 ms after gives the request
        // time. Page two brings the eleventh order.
        advance(100);
        scroll.scrollTo(0, 100000);
        advance(2000);
        assertTrue(waitFor(() -> rows(p) == 11));
        assertTrue(texts(p).contains("认购15份数"));
        advance(100);
        // A second scroll finds no third page: the end-of-data text appears and the row count
        // stays at 11.
        scroll.scrollTo(0, 200000);
        advance(2000);
        assertTrue(waitFor(() -> texts(p).contains("没有更多数据了")));
        assertEquals(11, rows(p));
    }

    // ---- P1 states 2, 3, 4 and the countdown's end ----
    @Test
    public void countdownEndReloadsToTheWinnerAndTheEarlierPeriodShowsAsPast() throws Exception {
        // Goods 3, period 2, is counting down: the countdown layout shows, while the winner block
        // and the progress row are hidden.
        ProductDetailsActivity1 p = open("3", "0", "2");
        assertTrue(loaded(p));
        assertEquals(View.VISIBLE, v(p, R.id.layout_countdown).getVisibility());
        assertEquals(View.GONE, v(p, R.id.layout_winner).getVisibility());
        assertEquals(View.GONE, v(p, R.id.rl_progress).getVisibility());
        assertTrue(texts(p).contains("第2期"));

        // The backend and the clock move on by the same 180000 ms, so the reload at the end of the
        // countdown finds period 2 drawn.
        server.later(180000);
        advance(180000);
        assertTrue(waitFor(() -> v(p, R.id.layout_winner).isShown()));
        assertEquals(View.GONE, v(p, R.id.layout_countdown).getVisibility());
        assertTrue(((TextView) v(p, R.id.tv_open_time)).getText().toString().startsWith("揭晓时间 : "));
        assertEquals("好运来", ((TextView) v(p, R.id.tv_winner)).getText().toString());
        assertEquals("20", ((TextView) v(p, R.id.tv_num)).getText().toString());
        // Twenty shares were sold, so the winning code lies between 10000001 and 10000020, which
        // the pattern writes as 100000 followed by 01 to 20.
        assertTrue(((TextView) v(p, R.id.tv_open_num)).getText().toString().matches("100000(0[1-9]|1\\d|20)"));

        // Period 1 is past. Its status text shows, the winner is one of two users, sharing and the
        // reveal time are hidden, and the winner block stays visible.
        ProductDetailsActivity1 past = open("3", "0", "1");
        assertTrue(loaded(past));
        assertTrue(texts(past).containsAll(java.util.Arrays.asList("第1期", "已下架,选购其他商品")));
        assertTrue(java.util.Arrays.asList("好运来", "138****0003").contains(((TextView) v(past, R.id.tv_winner)).getText().toString()));
        assertEquals(View.GONE, v(past, R.id.btn_shared).getVisibility());
        assertEquals(View.GONE, v(past, R.id.tv_open_time).getVisibility());
        assertEquals(View.VISIBLE, v(past, R.id.layout_winner).getVisibility());
    }

    // ---- P1 offline and error paths ----
    @Test
    public void offlineShowsRetryWhichLoadsOnceTheNetworkIsBack() throws Exception {
        // With the network off, the first load stops at the retry layer. While still offline, the
        // retry button only shows a toast and keeps that layer.
        online(false);
        ProductDetailsActivity1 p = open("1", "1", null);
        settle(300);
        assertEquals(View.VISIBLE, v(p, R.id.loading_wrong).getVisibility());
        tap(v(p, R.id.btn_reloading));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, v(p, R.id.loading_wrong).getVisibility());

        // Back online, a single retry hides the layer and loads the page, including the
        // three-picture carousel whose dot group gets one dot per picture.
        online(true);
        tap(v(p, R.id.btn_reloading));
        assertEquals(View.GONE, v(p, R.id.loading_wrong).getVisibility());
        assertTrue(waitFor(() -> texts(p).contains("智能手机 128G")));
        assertNotNull(((ViewPager) v(p, R.id.vp_home_page_top)).getAdapter());
        assertEquals(3, ((ViewGroup) v(p, R.id.home_page_point_group)).getChildCount());
    }

    @Test
    public void unknownGoodsEmptyListAndServerDown() throws Exception {
        // For goods 99 the screen raises a dialog holding the not-found text instead of showing a
        // page.
        open("99", "1", null);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品不存在")));

        // Goods 4 exists but has no orders, so the empty background shows and only the header is
        // left, which makes rows 0.
        ProductDetailsActivity1 none = open("4", "1", null);
        assertTrue(loaded(none));
        assertEquals(View.VISIBLE, v(none, R.id.none_bg).getVisibility());
        assertEquals(0, rows(none));

        // With the backend stopped, the load ends in the timeout toast and the buy bar never
        // appears.
        server.stop();
        ProductDetailsActivity1 down = open("1", "1", null);
        assertTrue(waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, v(down, R.id.rl_product_details_buy1).getVisibility());
    }

    @Test
    public void failedLoadMoreAndRefreshStopTheirSpinnersAndTheNextLoadMoreAsksForTheSamePage() throws Exception {
        // There are eleven orders in all, as in P1, so page one holds 10 rows and page two adds
        // one more.
        for (int k = 0; k < 9; k++) buy(k % 2 == 0 ? "1002" : "1003", "1", 1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity1.class).putExtra("GoodsId", "1").putExtra("Type", "1");
        // The controller is kept so that the screen can be destroyed at the end of the test.
        ActivityController<ProductDetailsActivity1> c = Robolectric.buildActivity(ProductDetailsActivity1.class, i).setup();
        ProductDetailsActivity1 p = c.get();
        assertTrue(loaded(p));
        assertEquals(10, rows(p));
        ScrollView scroll = (ScrollView) v(p, R.id.ll_home_page_list).getParent();
        String base = AppConstants.httpsBaseUrl;
        // Nothing listens on port 1 of localhost, so the load-more request fails quickly and the
        // screen shows the timeout toast.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        advance(100);
        scroll.scrollTo(0, 100000);
        advance(2000);
        assertTrue(waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast())));
        AppConstants.httpsBaseUrl = base;
        // Scrolling to the top first makes the next scroll to the end a fresh change, which
        // triggers load-more again.
        scroll.scrollTo(0, 0);
        advance(100);
        scroll.scrollTo(0, 100000);
        advance(2000);
        assertTrue(waitFor(() -> rows(p) == 11)); // page 2 again, not page 3

        online(false); // a load-more offline shows the retry layer; the retry's load leaves load-more working
        scroll.scrollTo(0, 0);
        advance(100);
        scroll.scrollTo(0, 100000);
        advance(2000);
        // This assert runs right after the 2000 ms advance, while the device is still offline.
        assertEquals(View.VISIBLE, v(p, R.id.loading_wrong).getVisibility());
        online(true);
        tap(v(p, R.id.btn_reloading));
        // The retry reloads page one, so the count drops back to 10, and the loading label left by
        // the offline load-more must be gone.
        assertTrue(waitFor(() -> rows(p) == 10));
        assertFalse(texts(p).contains("正在加载..."));
        scroll.scrollTo(0, 0);
        advance(100);
        scroll.scrollTo(0, 100000);
        advance(2000);
        // Load-more still works after that retry and fetches page two once more.
        assertTrue(waitFor(() -> rows(p) == 11));

        // Only a failure is needed here, so the base URL points at the closed port again.
        // ShadowToast.reset clears the earlier timeout toast, so the wait has to see a new one.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        RefreshScrollviewLayout refresh = v(p, R.id.refresh_root);
        ShadowToast.reset();
        refresh.setRefreshing(true);
        p.onRefresh();
        assertTrue(waitFor(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast())));
        // Even a failed refresh must stop the spinner.
        assertFalse(refresh.isRefreshing());

        ViewPager pager = v(p, R.id.vp_home_page_top);
        c.destroy(); // the carousel stops with the screen
        // The pager's current item is read after destroy and compared with its value after 3200 ms
        // of clock.
        int item = pager.getCurrentItem();
        settle(3200);
        assertEquals(item, pager.getCurrentItem());
    }

    // ---- P2 ----
    @Test
    public void carouselTapOpensTheZoomPagerAtThatPicture() throws Exception {
        ProductDetailsActivity1 p = open("1", "1", null);
        assertTrue(loaded(p));
        ViewPager pager = v(p, R.id.vp_home_page_top);
        // The 550 ms settle clears the fast-click filter before the direct performClick below.
        settle(550);
        // Pager index 301 stands for picture 301 % 3 = 1 of the three pictures, since 300 is a
        // multiple of 3. That is why the zoom screen gets position "1", opens at item 1, and its
        // picture list has the 1-1 image at index 1.
        pager.setCurrentItem(301, false);
        assertTrue(pager.getChildAt(0).findViewById(R.id.image).performClick());
        ZoomImageViewActivity zoom = (ZoomImageViewActivity) next(p);
        assertEquals("1", zoom.getIntent().getStringExtra("position"));
        ViewPager zp = zoom.findViewById(R.id.zoomViewPager);
        assertEquals(3, zp.getAdapter().getCount());
        assertEquals(1, zp.getCurrentItem());
        assertEquals(server.baseUrl() + "/img/goods/1-1.png", zoom.getIntent().getStringArrayListExtra("carouselPic").get(1));
    }

    // ---- P3 ----
    @Test
    public void shareButtonSendsThisPeriodToWeChat() throws Exception {
        ProductDetailsActivity1 p = open("1", "1", null);
        assertTrue(loaded(p));
        // Sharing opens a popup bar whose second child is the moments option.
        tap(v(p, R.id.btn_shared));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup bar = (ViewGroup) popup.getContentView();
        assertEquals("朋友圈", ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(1).performClick();
        // Tapping that option builds a request for the timeline scene, titled with the goods name
        // and with a description that starts with the period and the name.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("智能手机 128G", req.message.title);
        assertTrue(req.message.description.startsWith("第1期智能手机 128G"));
        // The shared webpage is the share list for goods 1, and the popup closes once the request
        // is sent.
        assertEquals(server.baseUrl() + "/order/share-list?id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertFalse(popup.isShowing());
    }

    // ---- P4 ----
    @Test
    public void infoRowsOpenPicturesPastWinnersAndTheShareList() throws Exception {
        // Goods 3, period 1, is a drawn period, so its winner fields are filled for the info rows
        // to be compared against.
        ProductDetailsActivity1 p = open("3", "0", "1");
        assertTrue(loaded(p));
        tap(v(p, R.id.product_details_information_item1));
        // The pictures row passes the goods id along. Its list counts two pictures plus the header
        // and footer.
        DetilsPicActivity pics = (DetilsPicActivity) next(p);
        assertEquals("3", pics.getIntent().getStringExtra("GoodsId"));
        ListView pl = pics.findViewById(R.id.lv_product_list_one);
        assertTrue(waitFor(() -> pl.getAdapter() != null && pl.getAdapter().getCount() == 2 + 2));

        tap(v(p, R.id.product_details_information_item2));
        // The past-winners list holds one winner plus the header and footer. Its first data row,
        // at position 1, must show the same winner name, id, code and share count as the product
        // page.
        DetilsWinActivity wins = (DetilsWinActivity) next(p);
        ListView wl = wins.findViewById(R.id.lv_product_list_one);
        assertTrue(waitFor(() -> wl.getAdapter() != null && wl.getAdapter().getCount() == 1 + 2));
        List<String> row = textsOf(wl.getAdapter().getView(1, null, wl));
        for (int id : new int[]{R.id.tv_winner, R.id.tv_id, R.id.tv_open_num, R.id.tv_num})
            assertTrue(row.toString(), row.contains(((TextView) v(p, id)).getText().toString()));

        tap(v(p, R.id.product_details_information_item3));
        ProductPicWebview share = (ProductPicWebview) next(p);
        WebView web = share.findViewById(R.id.webview_more_activity_center);
        // The share-list URL carries the current user id and the goods id. Fetching it directly
        // checks that the backend serves that goods' share posts.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/order/share-list?userID=" + UserInfo.getInstance().getUserId() + "&id=3", url);
        assertTrue(get(url).contains("蓝牙耳机 晒单"));
        ((ProductPicWebview.JsBridge) shadowOf(web).getJavascriptInterface("root")).hybridProtocol("D123");
        // The bridge registered as root, called above, opens the order record for the order number
        // it is given, with type "1".
        Intent record = shadowOf(share).getNextStartedActivity();
        assertEquals(DuobaoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("D123", record.getStringExtra("orderNo"));
        assertEquals("1", record.getStringExtra("type"));
    }

    // ---- P5 ----
    @Test
    public void drawDetailsAndTheWinnersRecordWhoseBridgeOpensAProduct() throws Exception {
        ProductDetailsActivity1 p = open("3", "0", "1");
        assertTrue(loaded(p));
        // The winner name and code are read first, so they can be compared with the calculation
        // page and the record page.
        String winner = ((TextView) v(p, R.id.tv_winner)).getText().toString(), code = ((TextView) v(p, R.id.tv_open_num)).getText().toString();
        tap(v(p, R.id.tv_check_details));
        CheckDetailsActivity calc = (CheckDetailsActivity) next(p);
        // The draw-details screen gets the order id as the extra id, and its page URL adds the
        // user id and type=1.
        String order = calc.getIntent().getStringExtra("id");
        String url = shadowOf((WebView) calc.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/order/calculate?userID=" + UserInfo.getInstance().getUserId() + "&id=" + order + "&type=1", url);
        // The calculation page must add 10000001 and arrive at the same code the product page
        // shows.
        assertTrue(get(url).contains("+ 10000001 = " + code));

        // Tapping the winner's picture opens the record screen on the list for this order.
        tap(v(p, R.id.profile_image));
        DuobaoRecordActivity record = (DuobaoRecordActivity) next(p);
        WebView web = record.findViewById(R.id.webview_more_activity_center);
        url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/order/list?userID=" + UserInfo.getInstance().getUserId() + "&orderNo=" + order, url);
        assertTrue(get(url).contains(winner + " 的夺宝记录"));
        // leaving the record brings it back to its list, but not while its file chooser is open
        String page = server.baseUrl() + "/order/index?userID=" + UserInfo.getInstance().getUserId() + "&id=" + order;
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // After navigating to an inner page, pausing sends the web view back to the list URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        ins.callActivityOnPause(record);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ins.callActivityOnResume(record);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
        // Once the file chooser has been accepted and has started a GET_CONTENT pick for a result,
        // pausing keeps the inner page instead.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { }, PagesTest.imagePick()));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(record).getNextStartedActivityForResult().intent.getAction());
        ins.callActivityOnPause(record);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        ins.callActivityOnResume(record);
        DuobaoRecordActivity.JsBridge bridge = (DuobaoRecordActivity.JsBridge) shadowOf(web).getJavascriptInterface("root");
        // For this argument the bridge opens goods 3 with Type 0 and Qishu 1, and finishes the
        // record screen, as the asserts below check.
        bridge.hybridProtocol("3=??1");
        Intent period = shadowOf(record).getNextStartedActivity();
        assertEquals(ProductDetailsActivity1.class.getName(), period.getComponent().getClassName());
        assertEquals("3", period.getStringExtra("GoodsId"));
        assertEquals("0", period.getStringExtra("Type"));
        assertEquals("1", period.getStringExtra("Qishu"));
        assertTrue(record.isFinishing());
        // Opening that intent for real must land on the same drawn period with the same code.
        ProductDetailsActivity1 again = Robolectric.buildActivity(ProductDetailsActivity1.class, period).setup().get();
        assertTrue(loaded(again));
        assertEquals(code, ((TextView) v(again, R.id.tv_open_num)).getText().toString());
        // A bare goods id opens that goods with Type 1.
        bridge.hybridProtocol("3");
        Intent latest = shadowOf(record).getNextStartedActivity();
        assertEquals("3", latest.getStringExtra("GoodsId"));
        assertEquals("1", latest.getStringExtra("Type"));
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View list) {
        // Down at y=100, then ten moves 30 px apart reaching y=400 within 100 ms, then up at 400
        // after 120 ms. This is a 300 px drag, enough to start a refresh, as the label asserts
        // show.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int k = 1; k <= 10; k++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE, 100, 100 + 30 * k, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
    }

    static Activity start(Class<? extends Activity> c, String goodsId) {
        // Only GoodsId is put in the intent, and that is all the pictures and past-winners screens
        // are given here.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("GoodsId", goodsId)).setup().get();
    }

    static android.widget.ListAdapter wrapped(ListView lv) {
        // A ListView wraps its adapter in HeaderViewListAdapter only while it has a header or
        // footer. Without one, this cast throws ClassCastException.
        return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The text of the list's pull-to-refresh header (0) or load-more footer (-1). */
    static String edge(ListView lv, int at) {
        // An at of 0 picks the header and any negative value picks the last position, the footer.
        // Index 0 of that row's texts is its state label.
        return textsOf(lv.getAdapter().getView(at < 0 ? lv.getAdapter().getCount() - 1 : 0, null, lv)).get(0);
    }

    @Test
    public void picturesAndPastWinnersKeepTheirRowsWhenARefreshOrLoadMoreFails() throws Exception {
        // As in the countdown test, the backend moves on by 180000 ms before the screens load.
        server.later(180000);
        Activity pics = start(DetilsPicActivity.class, "3");
        ListView pl = pics.findViewById(R.id.lv_product_list_one);
        assertTrue(waitFor(() -> pl.getAdapter() != null && pl.getAdapter().getCount() == 2 + 2));
        pull(pl);
        // A successful pull shows the refreshing label, goes back to the idle label, and still
        // holds two pictures: 2 rows + header + footer = 4.
        assertEquals("正在刷新...", edge(pl, 0));
        assertTrue(waitFor(() -> "下拉刷新".equals(edge(pl, 0))));
        settle(300);
        assertEquals(4, pl.getAdapter().getCount()); // a refresh that brings pictures keeps them shown
        assertTrue(wrapped(pl) instanceof com.dorvalin.adapter2.DetailPicAdapter);
        String base = AppConstants.httpsBaseUrl;
        // With the closed port the refresh fails, yet the header goes back to idle and the picture
        // adapter keeps its rows.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        pull(pl);
        assertEquals("正在刷新...", edge(pl, 0));
        assertTrue(waitFor(() -> "下拉刷新".equals(edge(pl, 0))));
        assertEquals(4, pl.getAdapter().getCount());
        assertTrue(wrapped(pl) instanceof com.dorvalin.adapter2.DetailPicAdapter);

        AppConstants.httpsBaseUrl = base;
        Activity wins = start(DetilsWinActivity.class, "3");
        ListView wl = wins.findViewById(R.id.lv_product_list_one);
        // After the 180000 ms shift goods 3 has two past winners, so the list has 2 + 2 positions
        // rather than the 1 + 2 seen in P4.
        assertTrue(waitFor(() -> wl.getAdapter() != null && wl.getAdapter().getCount() == 2 + 2));
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        pull(wl);
        assertEquals("正在刷新...", edge(wl, 0));
        assertTrue(waitFor(() -> "下拉刷新".equals(edge(wl, 0))));
        assertEquals(4, wl.getAdapter().getCount());
        assertTrue(wrapped(wl) instanceof com.dorvalin.adapter2.WinRecordAdapter);
        ((ViewGroup) wl.getAdapter().getView(3, null, wl)).getChildAt(0).performClick();
        // Clicking the footer's first child starts load-more. Its label turns to loading, then
        // returns to the see-more label after the failure, with the rows unchanged.
        assertEquals("正在加载...", edge(wl, -1));
        assertTrue(waitFor(() -> "查看更多".equals(edge(wl, -1))));
        assertEquals(4, wl.getAdapter().getCount());
        assertTrue(wrapped(wl) instanceof com.dorvalin.adapter2.WinRecordAdapter);
    }

    @Test
    public void pastWinnersPageRefreshAndTheEmptyAndFailedLists() throws Exception {
        server.later(180000);
        Activity wins = start(DetilsWinActivity.class, "3");
        ListView wl = wins.findViewById(R.id.lv_product_list_one);
        assertTrue(waitFor(() -> wl.getAdapter() != null && wl.getAdapter().getCount() == 2 + 2));
        // The second text of the first data row, at position 1, is "2".
        assertEquals("2", textsOf(wl.getAdapter().getView(1, null, wl)).get(1));
        pull(wl);
        // These labels are searched among the list's child views rather than through edge.
        assertTrue(textsOf(wl).contains("正在刷新..."));
        assertTrue(waitFor(() -> textsOf(wl).contains("下拉刷新")));
        settle(300);
        assertEquals(4, wl.getAdapter().getCount());
        ((ViewGroup) wl.getAdapter().getView(3, null, wl)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> textsOf(wl).contains("查看更多")));
        assertEquals(4, wl.getAdapter().getCount());
        // After the load-more the list's background is the background_pic drawable.
        assertEquals(R.drawable.background_pic, shadowOf(wl.getBackground()).getCreatedFromResId());

        Activity none = start(DetilsWinActivity.class, "1");
        ListView nl = none.findViewById(R.id.lv_product_list_one);
        // Goods 1 has no past winners, and its empty list shows that same background.
        assertTrue(waitFor(() -> nl.getBackground() != null && shadowOf(nl.getBackground()).getCreatedFromResId() == R.drawable.background_pic));

        Activity bad = start(DetilsPicActivity.class, "99");
        ListView bl = bad.findViewById(R.id.lv_product_list_one);
        // For the unknown goods 99 the pictures screen shows the not-found toast, and a
        // DefaultPicAdapter still sits inside the header and footer wrapper.
        assertTrue(waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(bl.getAdapter() instanceof android.widget.HeaderViewListAdapter
                && ((android.widget.HeaderViewListAdapter) bl.getAdapter()).getWrappedAdapter() instanceof com.dorvalin.adapter2.DefaultPicAdapter);
    }
}
