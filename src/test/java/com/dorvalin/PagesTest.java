/*
 * Robolectric tests that drive the app's secondary screens end to end: the address web page, the
 * message centre list, the find tab and an activity page, the order share and upload web pages
 * with their file choosers, the invite share screen, RsaSigner and Base64Codec checked against the
 * JDK, and fragments placed in a bare BaseActivity. The static helpers are shared by all tests:
 * click gets past the tap guard, rows counts only data rows, pull fakes a drag, and header and
 * footer read the first and last adapter views. Several tests point AppConstants.httpsBaseUrl at a
 * closed loopback port to make requests fail, then set it back to server.baseUrl().
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.activity.ActivityDetailsActivity;
import com.dorvalin.activity.HomepageWebviewAdress;
import com.dorvalin.activity.HomepageWebviewh5;
import com.dorvalin.activity.MoreMessageNotice;
import com.dorvalin.activity.RechargeMoneyActivity;
import com.dorvalin.activity.UserRejectAddressActivity;
import com.dorvalin.activity.Wx1ShareActivity;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.demo.Base64Codec;
import com.dorvalin.demo.RsaSigner;
import com.dorvalin.demo.UpLoadPicActivity;
import com.dorvalin.fragment.OrderIndianaWinFragment;
import com.dorvalin.fragment.OrderPageFragment1;
import com.dorvalin.fragment.products.HotFragment;
import com.dorvalin.fragment.products.NewFragment;
import com.dorvalin.fragment.products.ProgressFragment;
import com.dorvalin.utils.DialogUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Y7-Y12: address page, message centre, find tab, the other pages, RSA/Base64, unhosted fragments. */
public class PagesTest extends AppTest {
    static MainActivity main(String user) throws Exception {
        // Logging in before main() is built means the screen's first requests already carry this
        // user id, as the URLs checked below show.
        login(user);
        return main();
    }

    static void click(View v) {
        // Zeroing lastClickTime lets this tap pass the app's double-tap guard even when it follows
        // another tap within a few milliseconds; advancing 10 ms afterwards lets the work the tap
        // posted run.
        AppConstants.lastClickTime = 0;
        v.performClick();
        advance(10);
    }

    static int rows(ListView lv) {
        // Returns -1 while the list or its adapter is missing, a value no real count can have, so
        // a waitFor on rows(...) == n keeps waiting instead of failing early.
        ListAdapter a = lv == null ? null : lv.getAdapter();
        // Header and footer views are not data rows: for example an adapter count of 12 with one
        // header and one footer gives 10.
        return a == null ? -1 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Pulls the list down past the refresh threshold and lets go. */
    static void pull(ListView lv) {
        // All events share one down time and event time; only their y positions differ.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Twelve moves from y 60 to 610 in steps of 50 give a 600 px drag, so the release lands
        // well past the pull threshold; tests confirm it by reading a header height above 0 right
        // after.
        for (int y = 60; y <= 610; y += 50) lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
    }

    static int header(ListView lv) {
        // Position 0 is the list's header; HeaderViewListAdapter hands back the header view
        // itself, so this reads the live height of its first child, which the tests treat as open
        // when above 0 and closed at 0.
        return ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).getLayoutParams().height;
    }

    static View footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // The last adapter position is the footer; its first child is the tap target whose
        // visibility tells whether more rows can be loaded.
        return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
    }

    static String plan(ListView lv, int position) {
        // Positions count from 1 for data because position 0 is the header, so plan(lv, 1) is the
        // first notice.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_more_message_plan)).getText().toString();
    }

    static String date(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_more_message_date)).getText().toString();
    }

    static String loaded(Activity a, int id) {
        // Reads the last URL the Robolectric shadow recorded for the WebView, not what a real page
        // would show.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    static String texts(Activity a) {
        // Joins every visible text under the window into one string, used both for contains checks
        // and as the failure message.
        return visibleTexts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void addressPageOpensFromMyPageAndFromTheWinDialogWithTheWin() throws Exception {
        MainActivity m = main("1001");
        String base = server.baseUrl();
        Dialog[] win = new Dialog[1];
        // Scans all dialogs shown so far for a showing one that holds tv_qishu; the match goes
        // into a one-element array because a lambda can only capture effectively final locals.
        assertTrue(waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_qishu) != null) win[0] = d;
            return win[0] != null;
        }));
        assertEquals("第1期", ((TextView) win[0].findViewById(R.id.tv_qishu)).getText().toString());
        // Confirming the win dialog is the first route to the address page; the URL then carries
        // the winning record's id.
        click(win[0].findViewById(R.id.bt_process_dialog_confirm));
        Activity claim = next(m);
        assertTrue(claim instanceof HomepageWebviewAdress);
        String withWin = loaded(claim, R.id.webview_more_activity_center);
        // Quoting the fixed prefix makes '?' and '.' match literally, and '.+' demands a non-empty
        // winId after it.
        assertTrue(withWin, withWin.matches(java.util.regex.Pattern.quote(base + "/address/index?userID=1001&winId=") + ".+"));
        assertTrue(texts(claim).contains("收货地址管理"));

        // Second route: the my tab's menu, whose 7 data rows must be in place before an item is
        // clicked.
        click(m.findViewById(R.id.rb_my_button));
        ListView menu = m.findViewById(R.id.lv_more_about_list);
        assertTrue(waitFor(() -> rows(menu) == 7));
        // Position 1 is the first data row, which is the address entry; the view argument can be
        // null because only the position is used here.
        menu.performItemClick(null, 1, 1);
        Activity address = next(m);
        assertTrue(address instanceof HomepageWebviewAdress);
        // Opened from the menu there is no win, so the URL stops at the user id.
        assertEquals(base + "/address/index?userID=1001", loaded(address, R.id.webview_more_activity_center));
        click(address.findViewById(R.id.tv_home_page_left_option));
        assertTrue(address.isFinishing());
    }

    @Test
    public void messageCentreListsNoticesNewestFirstRefreshesAndLoadsMore() throws Exception {
        login("1001");
        // The screen is built directly rather than reached through the main screen; login runs
        // first so its request is for user 1001.
        MoreMessageNotice a = Robolectric.buildActivity(MoreMessageNotice.class).setup().get();
        XListView lv = a.findViewById(R.id.xlv_more_message_notice);
        // The first page holds 10 notices.
        assertTrue(waitFor(() -> rows(lv) == 10));
        assertTrue(texts(a), texts(a).contains("新品上架：蓝牙耳机、电饭煲已上架，快来参与。"));
        assertEquals("新品上架：蓝牙耳机、电饭煲已上架，快来参与。", plan(lv, 1));
        // each row shows its notice's time: this one was put up an hour ago
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date(lv, 1)).getTime();
        // A minute of tolerance either way absorbs the time between the server stamping the notice
        // and this check.
        assertTrue(date(lv, 1), Math.abs(System.currentTimeMillis() - 3600000 - shown) < 60000);
        // A visible footer means the server reported more notices than the first page.
        assertEquals(View.VISIBLE, footer(lv).getVisibility());
        click(footer(lv));
        // The second page adds 2 notices, for 12 rows.
        assertTrue(waitFor(() -> rows(lv) == 12));
        assertEquals("安全提示：请勿向他人透露验证码。", plan(lv, 12));
        // Dates in yyyy-MM-dd HH:mm:ss sort as strings in time order, so row 12 being smaller than
        // row 11 proves newest first.
        assertTrue(date(lv, 12).compareTo(date(lv, 11)) < 0);
        // After the last page the footer hides so no further load can be asked for.
        assertEquals(View.GONE, footer(lv).getVisibility());
        pull(lv);
        // A pull goes back to the first page only: 12 rows drop to 10 and the footer shows again.
        assertTrue(waitFor(() -> rows(lv) == 10));
        assertEquals(View.VISIBLE, footer(lv).getVisibility());
    }

    @Test
    public void findTabListsActivitiesAndAnActivityPageOpensRecharge() throws Exception {
        MainActivity m = main("1001");
        click(m.findViewById(R.id.rb_order_button));
        // findViewById runs inside the lambda on each poll, because lv_find only exists once the
        // tab's fragment has a view.
        assertTrue(waitFor(() -> rows(m.findViewById(R.id.lv_find)) == 2));
        XListView lv = m.findViewById(R.id.lv_find);
        assertTrue(texts(m), texts(m).contains("周末狂欢夜") && texts(m).contains("晒单有礼"));
        click(footer(lv));
        // The find tab has only 2 activities, so asking for more hides the footer and adds
        // nothing.
        assertTrue(waitFor(() -> footer(lv).getVisibility() == View.GONE));
        assertEquals(2, rows(lv));
        pull(lv);
        // Right after the drag the header is open, which shows a refresh began; it must close
        // again once the answer lands.
        assertTrue(header(lv) > 0);
        assertTrue(waitFor(() -> header(lv) == 0));
        assertEquals(2, rows(lv));

        // Position 2 is the second activity, whose page has id=2.
        lv.performItemClick(null, 2, 2);
        Activity details = next(m);
        assertTrue(details instanceof ActivityDetailsActivity);
        assertEquals(server.baseUrl() + "/activity/page?id=2", loaded(details, R.id.webview_activity_details));
        WebView web = details.findViewById(R.id.webview_activity_details);
        // a link in the page opens in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/activity/page?id=1");
        assertEquals(server.baseUrl() + "/activity/page?id=1", shadowOf(web).getLastLoadedUrl());
        // its file input opens the system's picker
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { }, imagePick()));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(details).getNextStartedActivityForResult().intent.getAction());
        ((ActivityDetailsActivity.HybridInterface) shadowOf(web).getJavascriptInterface("root")).hybridProtocol("4");
        assertTrue(waitFor(details::isFinishing));
        Intent recharge = shadowOf(details).getNextStartedActivity();
        assertEquals(RechargeMoneyActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("1000", recharge.getStringExtra("MyMoney"));
    }

    @Test
    public void findTabShowsReloadAfterAFailedRequestAndBridgeAsksForLoginWhenSignedOut() throws Exception {
        String base = server.baseUrl();
        MainActivity m = main("1001");
        // Set after main() so only the find tab's own request goes to the closed port 1.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        click(m.findViewById(R.id.rb_order_button));
        assertTrue(waitFor(() -> m.findViewById(R.id.lv_find) != null));
        XListView lv = m.findViewById(R.id.lv_find);
        // The error view and reload button sit in the tab's root, two parents above the list.
        View tab = (View) lv.getParent().getParent(), wrong = tab.findViewById(R.id.loading_wrong);
        assertTrue(waitFor(() -> wrong.getVisibility() == View.VISIBLE));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        // The base URL must be restored before tapping reload, or the retry would fail the same
        // way.
        AppConstants.httpsBaseUrl = base;
        click(tab.findViewById(R.id.btn_reloading));
        assertTrue(waitFor(() -> rows(lv) == 2));
        assertEquals(View.GONE, wrong.getVisibility());

        // User id 0 is what this test uses for a signed-out user.
        UserInfo.getInstance().setUserId("0");
        Activity details = Robolectric.buildActivity(ActivityDetailsActivity.class,
                new Intent().putExtra("url", base + "/activity/page?id=1")).setup().get();
        WebView web = details.findViewById(R.id.webview_activity_details);
        ((ActivityDetailsActivity.HybridInterface) shadowOf(web).getJavascriptInterface("root")).hybridProtocol("4");
        // Signed out, the same bridge call only shows a toast: nothing is started and the page
        // stays open.
        assertTrue(waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    @Test
    public void findTabEndsItsLoadingOnAnEmptyListAFirstFilledRefreshAndAFailedRefresh() throws Exception {
        // The live activities list of the test server's shop is reached through reflection, so
        // clearing it empties the find tab's answer; kept holds the rows to put back.
        List<Object> activities = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "shop"), "activities");
        List<Object> kept = new ArrayList<>(activities);
        activities.clear();
        MainActivity m = main("1001");
        // Waiting for the home grid and for no loading dialog ensures the dialog check below is
        // about the find tab, not the home page.
        assertTrue(waitFor(() -> HomeTest.cells(m) > 0 && !DialogUtils.isShowing()));
        click(m.findViewById(R.id.rb_order_button));
        assertTrue(waitFor(() -> m.findViewById(R.id.lv_find) != null));
        XListView lv = m.findViewById(R.id.lv_find);
        View tab = (View) lv.getParent().getParent();
        assertTrue(waitFor(() -> tab.findViewById(R.id.none_bg).getVisibility() == View.VISIBLE));
        // An empty answer must still close the loading dialog.
        assertFalse(DialogUtils.isShowing());
        activities.addAll(kept);
        // The server has rows again, so this pull is the first refresh that fills the list.
        pull(lv);
        assertTrue(waitFor(() -> rows(lv) == 2));
        // The header closes once the rows arrive.
        assertEquals(0, header(lv));
        assertEquals(View.GONE, tab.findViewById(R.id.none_bg).getVisibility());
        // A closed port makes the next refresh fail.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        pull(lv);
        assertTrue(header(lv) > 0);
        assertTrue(waitFor(() -> tab.findViewById(R.id.loading_wrong).getVisibility() == View.VISIBLE));
        // A failed refresh must also close the header, not leave it spinning.
        assertEquals(0, header(lv));
    }

    @Test
    public void findTabLeavesAnAnswerThatComesAfterItsScreenClosed() throws Exception {
        MainActivity m = main("1001");
        // Home must be loaded first so its own requests are not the ones in flight when the screen
        // closes.
        assertTrue(waitFor(() -> HomeTest.cells(m) > 0 && !DialogUtils.isShowing()));
        // The tab is tapped directly without click's advance, so the fragment's start and its
        // request stay queued until closeNext runs them and then destroys the screen.
        AppConstants.lastClickTime = 0;
        m.findViewById(R.id.rb_order_button).performClick();
        closeNext(m);
        // A second of settling lets the late answer arrive at the destroyed screen; the test
        // passes only if handling it throws nothing.
        settle(1000);
        assertTrue(m.isDestroyed());
    }

    /** Closes the screen as soon as what is queued for it now (e.g. a fragment's start and request) has run. */
    static void closeNext(Activity a) {
        // Posting to the main looper puts the destroy behind the messages already queued, and
        // callActivityOnDestroy runs onDestroy at once without a finish.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a));
        assertTrue(waitFor(a::isDestroyed));
    }

    /** What a page's file input asks the WebView for: one image. */
    static WebChromeClient.FileChooserParams imagePick() {
        // Only createIntent carries behaviour: it yields an ACTION_GET_CONTENT intent for images,
        // which the tests expect the page to start.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void orderSharePageLoadsTheOrderAndHandsThePickedPictureToThePage() throws Exception {
        login("1001");
        // The orderno extra becomes the id parameter of the loaded URL, next to from=android.
        HomepageWebviewh5 a = Robolectric.buildActivity(HomepageWebviewh5.class, new Intent().putExtra("orderno", "D42")).setup().get();
        WebView web = a.findViewById(R.id.webview_more_activity_center);
        assertEquals(server.baseUrl() + "/order/index?userID=1001&id=D42&from=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(a).contains("晒单分享"));
        WebChromeClient.FileChooserParams params = imagePick();
        boolean[] answered = new boolean[1];
        // The callback records whether it was answered with null, which is how a pending request
        // is given up.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> answered[0] = v == null, params));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A second file request while the first is still open.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { }, params));
        // The first request was answered with null when the second came in.
        assertTrue(answered[0]);
        // The second picker reuses the request code of the first, so a result matches whichever
        // request is current.
        assertEquals(pick.requestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void orderListPageAnswersAFileRequestWithACompressedGalleryPicture() throws Exception {
        login("1001");
        UpLoadPicActivity a = Robolectric.buildActivity(UpLoadPicActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webview_more_activity_center);
        assertEquals(server.baseUrl() + "/order/list?userID=1001", shadowOf(web).getLastLoadedUrl());
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // The compressed copy is written under external storage, so it must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] path = {new File(dir, "beach.jpg").getPath()};
        try (FileOutputStream f = new FileOutputStream(path[0])) {
            // A 40x30 JPEG written to the cache directory stands as the picked gallery picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        Uri picked = Uri.parse("content://gallery/images/7");
        // The fake cursor reports column 0 for any name and returns path[0], so the picked URI
        // resolves to whatever path the loop sets; path is an array so the anonymous class sees
        // each change.
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public int getColumnIndex(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return path[0]; }
            public void close() { }
        });
        List<Uri[]> got = new ArrayList<>();
        File compressed = new File(Environment.getExternalStorageDirectory(), "fuiou_wmp/temp/compress.jpg");
        // The gif name is never written as a file; the request for it is answered with null and
        // the format toast is shown.
        for (String name : new String[]{"beach.jpg", "clip.gif"}) {
            path[0] = new File(dir, name).getPath();
            // Null params are passed here, unlike on the share page.
            assertTrue(client.onShowFileChooser(web, got::add, null));
            ShadowActivity.IntentForResult system = shadowOf(a).getNextStartedActivityForResult();
            // The page first starts a system chooser and also shows its own camera-or-gallery
            // dialog.
            assertEquals(Intent.ACTION_CHOOSER, system.intent.getAction());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // A jpg pick is answered with the URI of the compressed copy, which must hold data.
            if (name.endsWith(".jpg")) assertTrue(Uri.fromFile(compressed).equals(got.get(0)[0]) && compressed.length() > 0);
            // The system chooser's result comes after the request was already answered.
            shadowOf(a).receiveResult(system.intent, Activity.RESULT_OK, null);
        }
        // One answer a request (none for the gif); the late system-chooser results are dropped.
        assertEquals(2, got.size());
        assertNull(got.get(1));
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderListPageLeavesTheRequestToItsDialogAndAnswersCancelsAndPathlessPicks() throws Exception {
        login("1001");
        UpLoadPicActivity a = Robolectric.buildActivity(UpLoadPicActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webview_more_activity_center);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MineTest's Media provider is registered under MediaStore's authority for the media-store
        // calls this page makes in this test.
        Robolectric.setupContentProvider(MineTest.Media.class, MediaStore.AUTHORITY);
        List<Uri[]> got = new ArrayList<>();
        Uri picked = Uri.parse("content://gallery/images/8");
        // each request: the system chooser, on top of the camera/gallery dialog, is closed first
        for (int k = 0; k < 5; k++) {
            assertTrue(client.onShowFileChooser(web, got::add, null));
            ShadowActivity.IntentForResult system = shadowOf(a).getNextStartedActivityForResult();
            // Cancelling the system chooser does not answer the request, so the count of answers
            // is still k.
            shadowOf(a).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
            assertEquals(k, got.size());
            if (k == 4) {
                // Only cancelling the dialog answers the fifth request, bringing the count to 5
                // after the loop.
                ShadowAlertDialog.getLatestAlertDialog().cancel();
                advance(10);
                break;
            }
            // Item 0 of the dialog is the camera, item 1 the gallery.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k < 2 ? 0 : 1);
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            if (k == 0) { // a photo taken
                // The camera intent names its output file; the test writes a JPEG there as a
                // camera would.
                File photo = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
                try (FileOutputStream f = new FileOutputStream(photo)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
                }
                // A camera result carries no data, so the page answers with the file URI it gave
                // the camera.
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
                assertEquals(Uri.fromFile(photo), got.get(0)[0]);
            } else if (k == 1) { // the camera cancelled
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            } else { // a gallery answer without a path column, then one without a row
                boolean noColumn = k == 2;
                shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
                    // In round 2 the column is missing, so getColumnIndex gives -1 and
                    // getColumnIndexOrThrow throws; in round 3 the column exists but no row does.
                    public int getColumnIndex(String column) { return noColumn ? -1 : 0; }
                    public int getColumnIndexOrThrow(String column) {
                        if (noColumn) throw new IllegalArgumentException(column);
                        return 0;
                    }
                    public boolean moveToFirst() { return false; }
                    // Reading a value without a row throws, as a real empty cursor does.
                    public String getString(int column) { throw new CursorIndexOutOfBoundsException(-1, 0); }
                    public void close() { }
                });
                shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
            }
            // Whatever the outcome, each round answers its request exactly once.
            assertEquals(k + 1, got.size());
        }
        assertEquals(5, got.size());
        // Every case but the taken photo answers with null.
        assertTrue(got.get(1) == null && got.get(2) == null && got.get(3) == null && got.get(4) == null);
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
        // only the back key closes the page
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void inviteShareSendsTheInvitationToWeChatAndMoments() throws Exception {
        login("1002");
        Wx1ShareActivity a = Robolectric.buildActivity(Wx1ShareActivity.class).setup().get();
        // shareController is private, so reflection reads the object the taps configure.
        Field f = Wx1ShareActivity.class.getDeclaredField("shareController");
        f.setAccessible(true);
        UMSocialService share = (UMSocialService) f.get(a);
        String invite = server.baseUrl() + "/user-invite-log/invitation?userID=1002";
        click(a.findViewById(R.id.ll_img_weixin));
        // The friend button leaves WeiXinShareContent set with the invitation URL and the logo
        // image.
        assertTrue(share.shareMedia instanceof WeiXinShareContent);
        assertEquals(invite, share.shareMedia.targetUrl);
        assertEquals(server.baseUrl() + "/public/images/wklogo.png", share.shareMedia.image.url);
        click(a.findViewById(R.id.ll_img_weixin_quan));
        // The moments button replaces it with CircleShareContent for the same URL.
        assertTrue(share.shareMedia instanceof CircleShareContent);
        assertEquals(invite, share.shareMedia.targetUrl);
        // Any touch down on the share screen closes it.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(a.isFinishing());

        // The reject-address screen shows the address title, and its left option closes it.
        Activity reject = Robolectric.buildActivity(UserRejectAddressActivity.class).setup().get();
        assertTrue(texts(reject).contains("收货地址"));
        click(reject.findViewById(R.id.tv_home_page_left_option));
        assertTrue(reject.isFinishing());
    }

    @Test
    public void rsaSignerSignsWithAPkcs8KeyAndBase64CodecMatchesTheStandard() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key is enough for signing checks and keeps generation fast.
        g.initialize(1024);
        KeyPair pair = g.generateKeyPair();
        // The MIME encoder wraps its output every 76 characters with CRLF, which the next
        // assertion confirms, so the signer must accept a key with line breaks.
        String key = Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded());
        assertTrue(key.contains("\r\n"));
        String signed = RsaSigner.sign("partner=\"2088\"&total_fee=\"1.00\"", key);
        Signature v = Signature.getInstance("SHA1withRSA");
        v.initVerify(pair.getPublic());
        v.update("partner=\"2088\"&total_fee=\"1.00\"".getBytes("UTF-8"));
        // The basic JDK decoder refuses line breaks, so the signature must come out as one
        // unwrapped Base64 string of a SHA1withRSA signature.
        assertTrue(v.verify(Base64.getDecoder().decode(signed)));
        // An unreadable key gives null instead of throwing.
        assertNull(RsaSigner.sign("x", "not a key"));

        // Lengths 0 to 5 cover every padding case: n mod 3 of 0, 1 and 2 give no, two and one '='
        // respectively.
        for (int n = 0; n <= 5; n++) {
            byte[] data = new byte[n];
            // Values 250, 213, 176, 139, 102, 65 cast to bytes -6, -43, -80, -117, 102, 65, so
            // negative bytes are exercised.
            for (int i = 0; i < n; i++) data[i] = (byte) (250 - 37 * i);
            String s = Base64Codec.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), s);
            assertArrayEquals(data, Base64Codec.decode(s));
        }
        // A length of 3 is not a multiple of 4, so decoding gives null.
        assertNull(Base64Codec.decode("abc"));
        // '*' is outside the Base64 alphabet, so decoding gives null.
        assertNull(Base64Codec.decode("ab*d"));
    }

    @Test
    public void orderPageHostedShowsItsThreeTabs() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        // The fragment is placed into a plain screen by hand, as a screen of the app would.
        host.getFragmentManager().beginTransaction().add(box.getId(), new OrderPageFragment1()).commit();
        advance(10);
        assertTrue(texts(host).contains("我的订单"));
        // Opening on the first tab shows its toast.
        assertEquals("夺宝中", ShadowToast.getTextOfLatestToast());
        click(host.findViewById(R.id.rb_my_order_indiana_win));
        assertEquals("中奖", ShadowToast.getTextOfLatestToast());
        assertTrue(host.getFragmentManager().findFragmentById(R.id.fl_my_money_indent) != null);
        boolean winShown = false;
        // The win tab only passes if one OrderIndianaWinFragment in the manager is the visible
        // one.
        for (android.app.Fragment f : host.getFragmentManager().getFragments())
            winShown |= f instanceof OrderIndianaWinFragment && f.isVisible();
        assertTrue(winShown);
        click(host.findViewById(R.id.rb_my_order_indiana_no_win));
        assertEquals("未中奖", ShadowToast.getTextOfLatestToast());
        // going back to a tab shows the one made before
        click(host.findViewById(R.id.rb_my_order_indiana_win));
        int tabs = 0;
        // Three fragments in the container after four tab taps means the win tab was reused, not
        // made a second time.
        for (android.app.Fragment f : host.getFragmentManager().getFragments()) tabs += f.getId() == R.id.fl_my_money_indent ? 1 : 0;
        assertEquals(3, tabs);
    }

    /** A plain screen hosting a new fragment of the class, as a screen of the app would. */
    static BaseActivity hosted(Class<? extends android.app.Fragment> c) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        // newInstance needs a public no-argument constructor, which every class passed here has.
        host.getFragmentManager().beginTransaction().add(box.getId(), c.newInstance()).commit();
        advance(10);
        return host;
    }

    @Test
    public void productFragmentsHostedStopTheirSpinnerOnAFailureAndListAgainAfterIt() throws Exception {
        login("1002");
        // The working base URL is kept so each class can restore it after its failed pull.
        String base = AppConstants.httpsBaseUrl;
        for (Class<? extends android.app.Fragment> c : java.util.Arrays.asList(HotFragment.class, NewFragment.class, ProgressFragment.class)) {
            BaseActivity host = hosted(c);
            XListView lv = host.findViewById(R.id.lv_pk_ing);
            // User 1002 has one open PK, so each fragment lists one row.
            assertTrue(c.getName(), waitFor(() -> rows(lv) == 1));
            AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
            pull(lv);
            assertTrue(header(lv) > 0);
            // A failed refresh swaps in DefaultPicAdapter as the list's content, and the header
            // must then close.
            assertTrue(c.getName(), waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() instanceof DefaultPicAdapter));
            assertEquals(c.getName(), 0, header(lv));
            AppConstants.httpsBaseUrl = base;
            pull(lv);
            // The next successful pull brings the open PK back out of the placeholder state.
            assertTrue(c.getName(), waitFor(() -> texts(host).contains("等待对手...")));
            assertEquals(0, header(lv));
        }
    }

    @Test
    public void productFragmentsHostedListTheUsersOpenPk() throws Exception {
        for (Class<? extends android.app.Fragment> c : java.util.Arrays.asList(HotFragment.class, NewFragment.class, ProgressFragment.class)) {
            // 1002 has an open PK and 1001 has none, so both outcomes are checked for each
            // fragment.
            for (String user : new String[]{"1002", "1001"}) {
                login(user);
                BaseActivity host = hosted(c);
                XListView lv = host.findViewById(R.id.lv_pk_ing);
                if (user.equals("1002")) {
                    assertTrue(c.getName(), waitFor(() -> rows(lv) == 1));
                    assertTrue(texts(host), texts(host).contains("等待对手..."));
                } else {
                    assertTrue(c.getName(), waitFor(() -> lv.getBackground() != null
                            && shadowOf(lv.getBackground()).getCreatedFromResId() == R.drawable.background_pic));
                    assertNull(lv.getAdapter());
                }
            }
        }
    }
}
