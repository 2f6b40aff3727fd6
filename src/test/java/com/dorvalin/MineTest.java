/*
 * Robolectric tests that drive the "my" tab of MainActivity and every screen reached from it
 * (personal info with avatar and nickname, about us, the shared-order lists and share page, the
 * picture chooser, and feedback) against the backend server held in the inherited `server` field.
 * Each test logs a user in, builds activities, taps views with the fast-click guard reset, and
 * answers started activities through ShadowActivity results. `api` posts straight to the same
 * server, either to change its state before a screen refresh or to read back what a screen sent.
 * `offline` stops that server and swaps the shared HTTP client. A test that needs the server again
 * must start a new one and reset the base urls in AppConstants. `pullDown` and `refreshEnds` play
 * touch gestures on the pull-to-refresh lists.
 */
package com.dorvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalin.activity.*;
import com.dorvalin.activity.mine.*;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.fragment.MyPageFragment;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.multi_image_selector.ImageSelectorActivity;
import com.dorvalin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/** Y1-Y6: my page, personal info, about us, shared orders, picture choosing, feedback. */
public class MineTest extends AppTest {

    /** A tap the fast-click guard lets through. */
    static void click(View v) {
        // Zeroing the stored time makes the app's fast-click guard see each test tap as far from
        // the last one; without it, taps made in quick succession could be dropped.
        AppConstants.lastClickTime = 0;
        v.performClick();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the activity has no view with that id.
     */
    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * pos is an adapter position, so on lists with a header view position 0 is the header. The row
     * view is built fresh from the adapter, and pos is passed as both position and id.
     */
    static void clickRow(ListView lv, int pos) {
        AppConstants.lastClickTime = 0;
        // The row view is built fresh rather than taken from the screen, so this works even when
        // the row is scrolled off or not yet laid out.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /**
     * Only valid while the latest dialog is the app's two-button process dialog; any other latest
     * dialog has no such view and gives a NullPointerException.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_process_dialog_two_button_text)).getText().toString();
    }

    /** Asks the backend replacement as the app would (form POST), for what it holds now. */
    String api(String path, String... kv) throws Exception {
        // path may carry its own query string, as the share-page calls do, while the kv pairs
        // always go in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with the body written
        // below.
        c.setDoOutput(true);
        StringBuilder b = new StringBuilder();
        // kv alternates keys and values, so an odd count throws ArrayIndexOutOfBoundsException;
        // only values are URL-encoded. Example: ("userID","1002","Type","1") gives
        // "userID=1002&Type=1".
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The body is written and its stream closed before the response is read; reading first
        // would send no form.
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes("UTF-8")); }
        // getInputStream throws IOException on an error status, so a failing call fails the test
        // instead of returning a body.
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    /** Main screen, tab "my" shown and loaded. */
    static MainActivity myPage(String user) {
        // setup() runs the activity through create, start and resume, so the tabs exist before the
        // click.
        login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_my_button));
        // The count field gains its "个" suffix only once the user's data has been shown. On
        // timeout the message lists the visible texts, to show where the screen stood.
        assertTrue(visibleTexts(main.getWindow().getDecorView()).toString(), waitFor(() -> fragment(main) != null && fragment(main).getView() != null
                && text(main, R.id.tv_ensure_realname_item).endsWith("个")));
        return main;
    }

    /** Like next(), keeping the controller to pause and resume the screen. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> c) {
        // getNextStartedActivity consumes the intent, so a second call sees the start after this
        // one.
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        // Building from the captured intent keeps its extras. The returned controller lets a test
        // call pause().resume() later.
        return Robolectric.buildActivity(c, in).setup();
    }

    /** The backend goes away; a fresh client so no kept-alive connection waits for it. */
    void offline() {
        // Stops the server; from here on, requests to its url cannot reach it.
        server.stop();
        // A test that needs the backend back must start a new server and set both base urls again,
        // as the reload step in myPageNameFallbackFailuresAndLostSession does.
        com.zhy.http.okhttp.OkHttpUtils.initClient(new okhttp3.OkHttpClient());
    }

    /** The system's media store, as far as a camera intent with a file asks it (the file's own uri back). */
    public static class Media extends android.content.ContentProvider {
        /**
         * Any method name gets the same answer: EXTRA_STREAM holds a file uri built from arg taken
         * as a path.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        /**
         * Returning true lets Robolectric register the provider under MediaStore.AUTHORITY in
         * avatarFromCameraAndFailedUploads.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The other provider operations are no-ops: queries and inserts return null, and deletes
         * and updates count 0 rows.
         */
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Scans the platform FragmentManager rather than a support one. Returns null until the tab's
     * fragment has been added, which myPage waits on.
     */
    static MyPageFragment fragment(Activity a) {
        for (Fragment f : a.getFragmentManager().getFragments()) if (f instanceof MyPageFragment) return (MyPageFragment) f;
        return null;
    }

    @Test
    public void myPageShowsTheUserAndOpensItsScreens() throws Exception {
        // User 1002 on the backend has a balance of 1000 and a nickname, so the name field shows
        // the nickname rather than the phone.
        MainActivity main = myPage("1002");
        assertEquals("1000个", text(main, R.id.tv_ensure_realname_item));
        assertEquals("好运来", text(main, R.id.tv_my_wealth_phone));

        ListView menu = main.findViewById(R.id.lv_more_about_list);
        // The menu rows are in the order of the screens array; a new or moved row shifts every
        // index below, including the ones the other tests click.
        assertEquals(7, menu.getAdapter().getCount());
        Class<?>[] screens = {DuobaoRecordActivity.class, HomepageWebviewAdress.class, MyMoneyRedPacketActivity.class,
                SharedListActivity.class, UserRechargeActivity.class, AboutUsActivity.class, UserViewOptionActivity.class};
        ShadowActivity s = shadowOf(main);
        for (int i = 0; i < 7; i++) {
            clickRow(menu, i);
            // peek reads without consuming, so r and in describe the same start, and
            // getNextStartedActivity then clears it for the next row.
            ShadowActivity.IntentForResult r = s.peekNextStartedActivityForResult();
            Intent in = s.getNextStartedActivity();
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            if (i == 0) assertEquals("0", in.getStringExtra("type"));
            if (i == 2) {
                // The mask keeps the low 16 bits, so any higher bits added to the request code do
                // not matter; the row itself must ask for 1003.
                assertEquals(1003, r.requestCode & 0xffff);
                // The extras are listed as mFrom, Source, orderNo, in that order.
                assertEquals(Arrays.asList("mime", "2", "0"), Arrays.asList(in.getStringExtra("mFrom"), in.getStringExtra("Source"), in.getStringExtra("orderNo")));
            }
        }
        click(main.findViewById(R.id.btn_recharge));
        Intent recharge = s.getNextStartedActivity();
        assertEquals(RechargeMoneyActivity.class.getName(), recharge.getComponent().getClassName());
        // The balance is passed as a string extra, the same 1000 shown on the page without its
        // suffix.
        assertEquals("1000", recharge.getStringExtra("MyMoney"));
        click(main.findViewById(R.id.profile_image));
        assertEquals(PersonalInfoActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.btn_set));
        // The settings button only shows a toast and starts no screen.
        assertEquals("设置", ShadowToast.getTextOfLatestToast());

        // pull to refresh shows what the backend holds now
        api("/personal/edit", "userID", "1002", "nickname", "新昵称", "avatar", "");
        MyPageFragment f = fragment(main);
        ((android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.refresh_root)).setRefreshing(true);
        // onRefresh is called by hand because no pull gesture is played; setting the spinner first
        // matches what a real pull leaves behind.
        f.onRefresh();
        assertTrue(waitFor(() -> text(main, R.id.tv_my_wealth_phone).equals("新昵称")));

        // exit: confirm, the login is cleared and the home tab is back
        click(main.findViewById(R.id.ll_account_intro_exit));
        // The exit row opens an AlertDialog, and the positive button is the confirmation.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !BaseAplication.getInstance().isLoggedIn()));
        // After logout the user id reads "0", and the "islogin" preference in local_shared_file is
        // empty.
        assertEquals("0", UserInfo.getInstance().getUserId());
        assertEquals("", new PreferenceUtils().getString("local_shared_file", "islogin", ""));
        // The home radio button being checked shows the main screen went back to its first tab.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_home_page)).isChecked());
    }

    @Test
    public void myPageNameFallbackFailuresAndLostSession() throws Exception {
        MainActivity main = myPage("1001");
        // User 1001 has no nickname, so the name field falls back to the phone number.
        assertEquals("13800000001", text(main, R.id.tv_my_wealth_phone));
        // a failed refresh shows the error layer and stops the spinner; reload brings the page back
        offline();
        android.support.v4.widget.SwipeRefreshLayout refresh = fragment(main).getView().findViewById(R.id.refresh_root);
        refresh.setRefreshing(true);
        fragment(main).onRefresh();
        View error = fragment(main).getView().findViewById(R.id.loading_wrong);
        // The error layer is shown only after the failed request comes back, so it is waited on;
        // the toast and the stopped spinner come with it.
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        // A new server may listen on another port, so both the http and https base urls are
        // pointed at it again.
        server = backend.BackendServer.start();
        AppConstants.httpBaseUrl = AppConstants.httpsBaseUrl = server.baseUrl();
        click(fragment(main).getView().findViewById(R.id.btn_reloading));
        // The error layer is hidden at once on the reload tap, before any answer arrives, which is
        // why this check needs no wait.
        assertEquals(View.GONE, error.getVisibility());
        // The reload's loading dialog must close again once the restarted backend answers.
        assertTrue(waitFor(() -> DialogUtilsIdle()));

        // an unknown user: the session is dropped and the login screen opens
        MainActivity other = myPageUnloaded("999");
        assertTrue(waitFor(() -> !BaseAplication.getInstance().isLoggedIn()));
        // The login screen is started from the new main activity, not from the one in the earlier
        // step.
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPageAnswerAfterItsScreenClosedIsLeft() throws Exception {
        login("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for home cells and an idle dialog first means the only request still out is the
        // one the my tab sends.
        assertTrue(waitFor(() -> HomeTest.cells(main) > 0 && DialogUtilsIdle()));
        click(main.findViewById(R.id.rb_my_button));
        PagesTest.closeNext(main); // right after the page sent its request
        // settle gives the late answer time to arrive after its screen is gone; the loading dialog
        // must not be left showing.
        settle(1000);
        assertTrue(DialogUtilsIdle());
    }

    /**
     * Checks the app's shared static loading dialog, which any screen can leave showing.
     */
    static boolean DialogUtilsIdle() { return !com.dorvalin.utils.DialogUtils.isShowing(); }

    /**
     * Same steps as myPage without the wait, for users whose page is never expected to load.
     */
    static MainActivity myPageUnloaded(String user) {
        login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_my_button));
        return main;
    }

    /** The crop screen's answer: a JPEG written where the app asked for it. */
    static void answerCrop(PersonalInfoActivity info, int size) throws Exception {
        // Consumes the next start-for-result, which must be the crop intent; a test that peeked at
        // it beforehand still finds it here.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The app reads the cropped picture from the EXTRA_OUTPUT uri it named. Parent folders are
        // created in case the test file system lacks them.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            // size 0 leaves an empty file, which the backend refuses. size 300 writes a 300 by 300
            // JPEG at quality 90.
            if (size > 0) Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The result data is null, so the app must find the picture through the file it named, not
        // through the reply.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void personalInfoChangesAvatarAndNickname() throws Exception {
        MainActivity main = myPage("1002");
        click(main.findViewById(R.id.profile_image));
        ActivityController<PersonalInfoActivity> ic = started(main, PersonalInfoActivity.class);
        PersonalInfoActivity info = ic.get();
        // The nickname, id and phone appear only after the info request returns, so the first
        // field is waited on.
        assertTrue(waitFor(() -> text(info, R.id.tv_nicheng).equals("好运来")));
        assertEquals("1002", text(info, R.id.tv_id));
        assertEquals("13800000002", text(info, R.id.tv_tel));
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_tel).getVisibility());

        // avatar from the gallery: pick, crop, upload with progress
        click(info.findViewById(R.id.avatarIv_instead));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's content holds one group whose children are the choices: child 1
        // starts a gallery pick, child 0 the camera.
        ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        click(rows.getChildAt(1));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a content uri; the app then starts a crop of it, which
        // answerCrop answers.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answerCrop(info, 300);
        // The progress row is visible right after the crop result, while the upload runs, and
        // hidden again once the success toast shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_process).getVisibility());
        assertTrue(waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, info.findViewById(R.id.rl_process).getVisibility());
        assertTrue(text(info, R.id.tv_process).endsWith("%"));
        // The backend now records an avatar path containing /upload/a for this user.
        assertTrue(api("/personal/userinfo", "userID", "1002").contains("/upload/a"));
        // a cancelled crop uploads nothing, though the earlier crop's file is still there
        info.cropImage(Uri.parse("content://media/external/images/media/7"), null);
        ShadowActivity.IntentForResult cancelled = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, info.findViewById(R.id.rl_process).getVisibility());

        // nickname: each check, then the edit
        click(info.findViewById(R.id.rl_name));
        EditNameActivity edit = (EditNameActivity) next(info);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("好运来", name.getText().toString());
        // Each pair is an input and the toast it must give: empty, an illegal character, a single
        // Latin letter (too short), and nine CJK characters (over eight).
        String[][] cases = {{"", "昵称不能为空"}, {"a#b", "昵称中含有非法字符"}, {"a", "昵称最小长度为1个汉字或2个英文字母"},
                {"一二三四五六七八九", "昵称最大长度为8个汉字或16个英文字母"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            click(edit.findViewById(R.id.tv_confirm));
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names reached the backend; the stored username is unchanged.
        assertTrue(api("/personal/userinfo", "userID", "1002").contains("\"username\":\"好运来\""));
        // Three CJK characters plus two Latin letters pass both length checks.
        name.setText("新名字ab");
        click(edit.findViewById(R.id.tv_confirm));
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("昵称设置成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the info screen makes it show the new nickname, read from the
        // backend.
        ic.pause().resume();
        assertTrue(waitFor(() -> text(info, R.id.tv_nicheng).equals("新名字ab")));
    }

    @Test
    public void avatarFromCameraAndFailedUploads() throws Exception {
        login("1001");
        // Registers Media so the app's camera-file request to the media store gets a file uri back
        // instead of nothing.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertTrue(waitFor(() -> text(info, R.id.tv_id).equals("1001")));
        // User 1001 has no nickname, so the info screen shows its placeholder text.
        assertEquals("请设置昵称", text(info, R.id.tv_nicheng));
        click(info.findViewById(R.id.avatarIv_instead));
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        click(rows.getChildAt(0));
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The uri the app asked the camera to write to; the crop must later start from this same
        // uri.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a cancelled camera crops nothing
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // After a cancelled camera result nothing was started, so the queue of starts-for-result
        // is empty.
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // peek keeps the crop start queued so answerCrop can consume it next.
        ShadowActivity.IntentForResult crop = shadowOf(info).peekNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // an empty picture is refused by the backend: its message, the progress row goes away
        answerCrop(info, 0);
        // The backend's refusal message is shown in the two-button dialog rather than as a toast.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().equals("请选择图片")));
        assertEquals(View.GONE, info.findViewById(R.id.rl_process).getVisibility());
        // no network: the upload fails with a toast
        offline();
        // Goes through a gallery crop with a non-empty picture, so only the missing backend can
        // make this upload fail.
        cropUriAgain(info);
        assertTrue(waitFor(() -> "头像上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, info.findViewById(R.id.rl_process).getVisibility());
    }

    static void cropUriAgain(PersonalInfoActivity info) throws Exception {
        // The second argument is null, as in the cancelled-crop step of
        // personalInfoChangesAvatarAndNickname.
        info.cropImage(Uri.parse("content://media/external/images/media/7"), null);
        // A 100 by 100 picture is non-empty, so any failure here comes from the upload itself.
        answerCrop(info, 100);
    }

    @Test
    public void aboutUsOpensTheCompanyPageAndCopies() throws Exception {
        MainActivity main = myPage("1001");
        clickRow(main.findViewById(R.id.lv_more_about_list), 5);
        AboutUsActivity about = (AboutUsActivity) next(main);
        ListView rows = about.findViewById(R.id.lv_about);
        // Four rows: row 0 opens the company web page and rows 1 to 3 each copy one string.
        assertEquals(4, rows.getAdapter().getCount());
        clickRow(rows, 0);
        assertEquals(CompanyWebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Activity.CLIPBOARD_SERVICE);
        // texts[i - 1] pairs row i with its string: row 1 copies app_info2, and row 3 copies
        // app_info4.
        int[] texts = {R.string.app_info2, R.string.app_info3, R.string.app_info4};
        for (int i = 1; i <= 3; i++) {
            clickRow(rows, i);
            assertEquals(about.getString(texts[i - 1]), clip.getText().toString());
            assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        }
        // The left title button finishes the screen.
        click(about.findViewById(R.id.tv_home_page_left_option));
        assertTrue(about.isFinishing());
    }

    /** The rows a list shows, without its header and footer. */
    static int rows(ListView lv) {
        // Gives -1 while no adapter is set, so "not loaded yet" differs from an empty list. The
        // cast assumes a HeaderViewListAdapter; a list without header or footer views would throw
        // ClassCastException.
        return lv.getAdapter() == null ? -1 : ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void sharedOrdersShareAndReport() throws Exception {
        MainActivity main = myPage("1001");
        clickRow(main.findViewById(R.id.lv_more_about_list), 3);
        ActivityController<SharedListActivity> lc = started(main, SharedListActivity.class);
        SharedListActivity list = lc.get();
        // nothing shared yet
        assertTrue(waitFor(() -> list.findViewById(R.id.none_bg).getVisibility() == View.VISIBLE));
        click(list.findViewById(R.id.rb_shared_not));
        // The not-shared list view exists only once its tab has been shown, so its lookup is
        // waited on.
        assertTrue(waitFor(() -> list.findViewById(R.id.lv_not_shared) != null));
        ListView notList = list.findViewById(R.id.lv_not_shared);
        assertTrue(waitFor(() -> rows(notList) > 0));
        int wins = rows(notList);
        // Position 1 is the first order, because position 0 is the pull-to-refresh header.
        View row = notList.getAdapter().getView(1, null, notList);
        String orderNum = ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString();
        click(row.findViewById(R.id.btn_shared));
        SharedActivity page = (SharedActivity) next(list);
        assertEquals("notshared", page.getIntent().getStringExtra("mFrom"));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The share page loads the order page for this user and order with type=1 and
        // from=android.
        assertEquals(AppConstants.httpBaseUrl + "/order/index?userID=1001&id=" + orderNum + "&type=1&from=android", url);
        // the page takes the text (its form), then says "1" through the bridge
        assertTrue(api("/order/index?userID=1001&id=" + orderNum + "&type=1", "content", "第一次中奖，非常开心，谢谢大家").contains("通过"));
        // The page start is played by hand before the bridge named root is called by reflection
        // with "1", which finishes the share page.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Object bridge = shadowOf(web).getJavascriptInterface("root");
        bridge.getClass().getMethod("hybridProtocol", String.class).invoke(bridge, "1");
        assertTrue(page.isFinishing());
        // Pausing and resuming the list screen reloads it, and the shared order is no longer among
        // the wins.
        lc.pause().resume();
        assertTrue(waitFor(() -> rows(notList) == wins - 1));

        click(list.findViewById(R.id.rb_shared_ed));
        ListView sharedList = list.findViewById(R.id.lv_shared);
        // The order just shared is the only row on the shared tab.
        assertTrue(waitFor(() -> rows(sharedList) == 1));
        View srow = sharedList.getAdapter().getView(1, null, sharedList);
        TextView share = srow.findViewById(R.id.btn_shared);
        assertEquals("分享", share.getText().toString());
        click(share);
        // The share popup is read from the application shadow because it is not a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's first child sends a SendMessageToWX request, whose title is checked below.
        click(((ViewGroup) popup.getContentView()).getChildAt(0));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertTrue(req.message.title.contains("期中了"));
        // The entry activity is launched with the response type extra set to 2; it must finish at
        // once and toast success.
        Activity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_RESP_TYPE, 2)).setup().get();
        assertTrue(wx.isFinishing());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        // The sharing flag must be cleared after the reply, or the next share could be treated as
        // still running.
        assertTrue(waitFor(() -> !AppConstants.sharingOrder));
        lc.pause().resume();
        // After a reload the row's button shows the shared label, and the backend reports
        // shareStatus 1 for the order.
        assertTrue(waitFor(() -> ((TextView) sharedList.getAdapter().getView(1, null, sharedList).findViewById(R.id.btn_shared)).getText().toString().equals("已分享")));
        assertTrue(api("/order/shareorder", "userID", "1001", "Type", "1").contains("\"shareStatus\":\"1\""));
    }

    /** Pulls the list down and lets go; its header reads 正在刷新... until the list ends the refresh. */
    static TextView pullDown(ListView lv) {
        // All events use the same time t; only the y coordinates move.
        long t = android.os.SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go from y 60 to 560 in steps of 50, eleven moves in all, so with the down at y 10
        // the drag is 550 pixels.
        for (int y = 60; y <= 560; y += 50) lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 560, 0));
        // The header is adapter position 0; its first child is the TextView holding the refresh
        // state.
        TextView header = (TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
        // Right after release the header must already show the refreshing text, or the pull did
        // not start a refresh.
        assertEquals("正在刷新...", header.getText().toString());
        return header;
    }

    static void refreshEnds(ListView lv) {
        TextView header = pullDown(lv);
        // The header goes back to the idle text only when the list ends its refresh, whether the
        // request succeeded or failed.
        assertTrue(waitFor(() -> header.getText().toString().equals("下拉刷新")));
    }

    @Test
    public void sharedRowsShareTheirOwnOrderAndEveryRefreshEnds() throws Exception {
        login("1001");
        // a second win: all of goods 5's next period, drawn
        String no = new org.json.JSONObject(api("/order/getordersubmit", "Goodsid", "5", "Num", "10", "userID", "1001")).getString("Orderno");
        // Pays the order with payType 2 and red packet id 0; resultCode "1" means the payment was
        // accepted.
        assertTrue(api("/pay/index", "OrderNo", no, "payType", "2", "hongbaoId", "0", "userID", "1001").contains("\"resultCode\":\"1\""));
        server.later(180000);
        SharedListActivity list = Robolectric.buildActivity(SharedListActivity.class).setup().get();
        click(list.findViewById(R.id.rb_shared_not));
        // At least two wins must show before shares are posted for all of them.
        assertTrue(waitFor(() -> list.findViewById(R.id.lv_not_shared) != null && rows(list.findViewById(R.id.lv_not_shared)) >= 2));
        ListView notList = list.findViewById(R.id.lv_not_shared);
        // Type 2 lists this user's wins; each entry's orderNum and orderType build the share page
        // url.
        org.json.JSONArray wins = new org.json.JSONObject(api("/order/shareorder", "userID", "1001", "Type", "2")).getJSONArray("List");
        for (int i = 0; i < wins.length(); i++)
            api("/order/index?userID=1001&id=" + wins.getJSONObject(i).getString("orderNum") + "&type=" + wins.getJSONObject(i).getString("orderType"), "content", "第一次中奖，非常开心，谢谢大家");
        // nothing is left to share: the refresh ends; a failed refresh ends too
        refreshEnds(notList);
        // Port 1 on the loopback address refuses connections, so requests built from httpsBaseUrl
        // fail quickly; the header must still return to idle.
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        refreshEnds(notList);
        AppConstants.httpsBaseUrl = server.baseUrl();

        click(list.findViewById(R.id.rb_shared_ed));
        ListView shared = list.findViewById(R.id.lv_shared);
        // Every win now has a share, so the shared tab shows one row per win.
        assertTrue(waitFor(() -> rows(shared) == wins.length()));
        for (int i = 1; i <= 2; i++) {
            View row = shared.getAdapter().getView(i, null, shared);
            click(row.findViewById(R.id.btn_shared));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            click(((ViewGroup) popup.getContentView()).getChildAt(0));
            String url = ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject.webpageUrl;
            // Each row's share link carries that row's own order number followed by "&", so a row
            // sharing another order fails here.
            assertTrue(url, url.contains("id=" + ((TextView) row.findViewById(R.id.tv_order_num)).getText() + "&"));
        }
        AppConstants.httpsBaseUrl = "http://127.0.0.1:1";
        refreshEnds(shared);
        AppConstants.httpsBaseUrl = server.baseUrl();
        // User 1003 has no shares, so this refresh returns an empty list, and it too must end.
        UserInfo.getInstance().setUserId("1003"); // one with no shares
        refreshEnds(shared);
    }

    @Test
    public void sharedListRecreatedKeepsOneListPerTab() throws Exception {
        login("1001");
        ActivityController<SharedListActivity> lc = Robolectric.buildActivity(SharedListActivity.class).setup();
        click(lc.get().findViewById(R.id.rb_shared_not));
        assertTrue(waitFor(() -> rows(lc.get().findViewById(R.id.lv_not_shared)) > 0));
        int wins = rows(lc.get().findViewById(R.id.lv_not_shared));
        // recreate() destroys the screen and builds it again as on a configuration change, keeping
        // the same controller.
        lc.recreate();
        SharedListActivity list = lc.get();
        assertTrue(waitFor(() -> list.findViewById(R.id.lv_not_shared) != null && rows(list.findViewById(R.id.lv_not_shared)) == wins));
        settle(500);
        // Exactly two fragments in the container, one per tab; recreation must not add a second
        // copy of either.
        assertEquals(2, list.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_my_shared_field).count());
        assertTrue(list.findViewById(R.id.lv_not_shared).isShown());
        assertEquals(wins, rows(list.findViewById(R.id.lv_not_shared)));
        click(list.findViewById(R.id.rb_shared_ed));
        advance(10);
        // After the tab switch the not-shared list is hidden and the shared list's parent is
        // shown.
        assertFalse(list.findViewById(R.id.lv_not_shared).isShown());
        assertTrue(((View) list.findViewById(R.id.lv_shared).getParent()).isShown());
    }

    @Test
    public void sharedMinePicturesChoosePreviewDelete() throws Exception {
        SharedMineActivity mine = Robolectric.buildActivity(SharedMineActivity.class).setup().get();
        // The first child of lv_pic holds the cells; at first there is only the add cell.
        ViewGroup cells = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.lv_pic)).getChildAt(0);
        assertEquals(1, cells.getChildCount());
        click(cells.getChildAt(0).findViewById(R.id.image));
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Three pictures plus the add cell make four cells; picture cells show a delete button,
        // while the add cell at index 3 does not.
        assertEquals(4, cells.getChildCount());
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, cells.getChildAt(3).findViewById(R.id.delete).getVisibility());
        // a picture opens the preview at that picture
        click(cells.getChildAt(1).findViewById(R.id.image));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The preview pager opens at the tapped picture's index and pages through the three
        // pictures, without the add cell.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // delete the first; the add cell opens the selector with what is left
        click(cells.getChildAt(0).findViewById(R.id.delete));
        assertEquals(3, cells.getChildCount());
        // After deleting the first picture, index 2 is the add cell; it passes the pictures left
        // as default_list.
        click(cells.getChildAt(2).findViewById(R.id.image));
        pick = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/c.jpg"), pick.intent.getStringArrayListExtra("default_list"));
        // a cancelled choice keeps the pictures, a new choice replaces them
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, cells.getChildCount());
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/d.jpg"))));
        // A new choice replaces the pictures rather than adding to them: one picture plus the add
        // cell.
        assertEquals(2, cells.getChildCount());
    }

    @Test
    public void feedbackCountsChecksAndSubmits() throws Exception {
        MainActivity main = myPage("1001");
        clickRow(main.findViewById(R.id.lv_more_about_list), 6);
        UserViewOptionActivity fb = (UserViewOptionActivity) next(main);
        // The counter starts at the 200-character limit.
        assertEquals("您还可以输入200字", text(fb, R.id.tv_more_dialogue_textchange));
        View commit = fb.findViewById(R.id.tv_more_dialogue_ceo_commit);
        click(commit);
        assertEquals("反馈意见不能为空", dialogText());
        EditText input = fb.findViewById(R.id.et_more_dialogue_ceo_input);
        input.setText("   ");
        click(commit);
        // Input of spaces alone is refused like empty input.
        assertEquals("反馈意见不能为空", dialogText());
        // Replacing the three spaces with seven characters leaves 200 - 7 = 193, as the counter
        // then shows.
        input.getText().replace(0, 3, "希望多上新商品");
        assertEquals("您还可以输入193字", text(fb, R.id.tv_more_dialogue_textchange));
        click(commit);
        assertTrue(waitFor(() -> dialogText().equals("提交成功")));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_process_dialog_confirm));
        // Confirming the success dialog finishes the feedback screen.
        assertTrue(fb.isFinishing());
    }

    @Test
    public void sharedListsWhenEverythingIsSharedOrTheBackendIsAway() throws Exception {
        login("1001");
        SharedListActivity list = Robolectric.buildActivity(SharedListActivity.class).setup().get();
        click(list.findViewById(R.id.rb_shared_not));
        assertTrue(waitFor(() -> list.findViewById(R.id.lv_not_shared) != null && rows(list.findViewById(R.id.lv_not_shared)) > 0));
        // the page takes a share for every win; showing the tab again empties the list
        org.json.JSONArray wins = new org.json.JSONObject(api("/order/shareorder", "userID", "1001", "Type", "2")).getJSONArray("List");
        for (int i = 0; i < wins.length(); i++)
            api("/order/index?userID=1001&id=" + wins.getJSONObject(i).getString("orderNum") + "&type=" + wins.getJSONObject(i).getString("orderType"), "content", "短");
        click(list.findViewById(R.id.rb_shared_ed));
        // Switching away and back makes the not-shared tab reload, and with every win now shared
        // it shows the empty layer and no rows.
        click(list.findViewById(R.id.rb_shared_not));
        View notTab = (View) list.findViewById(R.id.lv_not_shared).getParent();
        assertTrue(waitFor(() -> notTab.findViewById(R.id.none_bg).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(list.findViewById(R.id.lv_not_shared)));
        // the refused shares show their reason and open the share page again
        click(list.findViewById(R.id.rb_shared_ed));
        ListView shared = list.findViewById(R.id.lv_shared);
        assertTrue(waitFor(() -> rows(shared) == wins.length()));
        View row = shared.getAdapter().getView(1, null, shared);
        // A refused share's row shows the backend's reason in tv_state.
        assertEquals("晒单内容不能少于10个字", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        click(row.findViewById(R.id.btn_shared));
        Intent again = shadowOf(list).getNextStartedActivity();
        // Its button opens the share page again, marked as coming from the shared tab.
        assertEquals("shared", again.getStringExtra("mFrom"));
        // no backend: the empty layer, the rows stay
        offline();
        click(list.findViewById(R.id.rb_shared_not));
        click(list.findViewById(R.id.rb_shared_ed));
        View sharedTab = (View) shared.getParent();
        // With the backend gone, reloading the shared tab shows its empty layer.
        assertTrue(waitFor(() -> sharedTab.findViewById(R.id.none_bg).getVisibility() == View.VISIBLE));
    }
}
