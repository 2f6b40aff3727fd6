/*
 * Main screen with four bottom tabs, each showing one fragment in a shared container. onCreate
 * looks up the views (which also shows the first tab), restores the saved login flag, builds the
 * ordered tab list, attaches one click listener to the four tabs and copies stored user details
 * into the UserInfo singleton. A tab click calls showFragment to swap the visible fragment and
 * updateTabColors to recolor the buttons. While logged out, the pk, order and my tabs open the
 * login screen instead and keep the previous tab selected. currentButton and currentIndex record
 * the last tab actually shown.
 */
package com.dorvalin;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorvalin.activity.LoginActivity;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.fragment.FindPageFragment;
import com.dorvalin.fragment.HomePageFragment;
import com.dorvalin.fragment.MyPageFragment;
import com.dorvalin.fragment.pk.PKFragment;
import com.dorvalin.utils.ExitHelper;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.AppUtils;
import com.dorvalin.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private RadioGroup radioGroup;
    private RadioButton homeButton;
    private RadioButton orderButton;
    private RadioButton myButton;
    private RadioButton pkButton;
    private HomePageFragment homePageFragment;
    private FindPageFragment findPageFragment;
    private MyPageFragment myPageFragment;
    private PKFragment pkFragment;
    private FragmentManager fragmentManager;
    //标题文本
    private TextView titleView;
    /**
     * Tab buttons in index order home, pk, order, my; each position must match the index passed to
     * showFragment and updateTabColors for the same tab.
     */
    private ArrayList<RadioButton> tabButtons;
    /**
     * Last tab actually shown; the logged-out branches restore the selection from this and
     * currentIndex, so both change only when a fragment switch really happens.
     */
    private RadioButton currentButton;
    private int currentIndex;
    private Context context;
    private ExitHelper exitHelper;
    /**
     * One listener shared by the four tabs, dispatching on the clicked view's id. The home tab
     * switches regardless of login; the other three check the application's login flag first.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_home_page:
                showFragment(0);
                updateTabColors(homeButton, 0);
                if (titleView != null) {
                    titleView.setText("寻宝");
                }
                currentButton = homeButton;
                currentIndex = 0;
                break;
            case R.id.rb_pk_button:
                if (BaseAplication.getInstance().isLoggedIn()) {
                    showFragment(1);
                    updateTabColors(pkButton, 1);
                    if (titleView != null) {
                        titleView.setText("PK场");
                    }
                    currentButton = pkButton;
                    currentIndex = 1;
                } else {
                    // Logged out: the tap has already checked the tapped button, so the previously
                    // shown tab is recolored and re-checked (e.g. coming from home, currentIndex 0
                    // keeps home highlighted). Then the login screen opens with the showArrows
                    // extra, and no fragment switch happens.
                    updateTabColors(currentButton, currentIndex);
                    myButton.setChecked(false);
                    currentButton.setChecked(true);
                    Intent intent = new Intent();
                    intent.putExtra("showArrows",true);
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rb_order_button:
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        showFragment(2);
                        updateTabColors(orderButton, 2);
                        if (titleView != null) {
                            titleView.setText("发现");
                        }
                        currentButton = orderButton;
                        currentIndex = 2;
                    } else {
                        // Same logged-out fallback as the pk tab: the previous tab stays selected
                        // and the login screen opens.
                        updateTabColors(currentButton, currentIndex);
                        myButton.setChecked(false);
                        currentButton.setChecked(true);
                        Intent intent = new Intent();
                        intent.putExtra("showArrows",true);
                        intent.setClass(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                break;
            case R.id.rb_my_button:
                if (BaseAplication.getInstance().isLoggedIn()) {
                    showFragment(3);
                    updateTabColors(myButton, 3);
                    if (titleView != null) {
                        titleView.setText("我的");
                    }
                    currentButton = myButton;
                    currentIndex = 3;
                }else{
                    // Same logged-out fallback as the other guarded tabs, leaving currentButton
                    // and currentIndex untouched.
                    updateTabColors(currentButton, currentIndex);
                    myButton.setChecked(false);
                    currentButton.setChecked(true);
                    Intent intent = new Intent();
                    intent.putExtra("showArrows",true);
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the JPush SDK, paired with the resume call below.
        JPushInterface.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        context = this;
        x.view().inject(this);
        // The steps below run in a fixed order. findViews sets fragmentManager before its
        // showFragment(0). initData needs the found buttons to build tabButtons. addClick comes
        // after tabButtons exists because clicks call updateTabColors.
        initEmptyHook();
        /**
         * 初始化View
         */
        findViews();
        /**
         *  回复登录状态
         */
        restoreLoginState();
        /**
         * 初始化数据
         */
        initData();
        /**
         * 初始化点击事件
         */
        addClick();
        /**
         * 恢复其他参数
         */
        restoreUserId();
        restoreUserPhone();
        // Relies on restoreLoginState having run above; the image address is restored only when
        // the login flag is set.
        if(BaseAplication.getInstance().isLoggedIn()){
            restoreUserImage();
        }
        // On KitKat and later this makes the status bar translucent.
        setStatusBarColor(R.color.transparent);
    }

    /**
     * Copies the stored image address into UserInfo, using an empty string when nothing was saved.
     */
    private void restoreUserImage() {
        PreferenceUtils preferenceUtils = new PreferenceUtils();
        String userImage = preferenceUtils.getString("user_image_file","user_image_url","");
        UserInfo.getInstance().setUserImageAdrees(userImage);
    }

    /**
     * Copies the stored user id into UserInfo, or an empty string when absent. Runs on every
     * start, logged in or not.
     */
    private void restoreUserId() {
        PreferenceUtils preferenceUtils = new PreferenceUtils();
        String userId = preferenceUtils.getString("client_userId","userID","");
        UserInfo.getInstance().setUserId(userId);
    }

    /**
     * Same pattern as restoreUserId, but it reads through the shared PreferenceUtils instance
     * rather than a new one.
     */
    private void restoreUserPhone() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance();
        String userPhone = preferenceUtils.getString("local_shared_file", "userPhone", "");
        UserInfo.getInstance().setUserPhone(userPhone);
    }

    private void initEmptyHook() {
    }

    /**
     * Posts the installed version code and a platform name to the update-check endpoint and shows
     * the raw JSON reply as a short toast. The start, progress and error callbacks do nothing.
     */
    private void checkUpdate() {
        final RequestParams checkUpdatePrams = new RequestParams(AppConstants.httpsBaseUrl + "/version/check-update");
        checkUpdatePrams.addBodyParameter("androidver", AppUtils.getVersionCode(this) + "");
        checkUpdatePrams.addBodyParameter("platform", "Qihu360");
        HttpUtils.post(checkUpdatePrams, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(getBaseContext(), ""+result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(HttpException ex) {

            }
        });
    }
    @Override
    public void setStatusBarColor(int color) {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older versions leave the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(true);
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatusBar(boolean on) {
        // Only the translucent-status bit changes: on ORs it in, off ANDs with its complement, so
        // the other flags survive. For example, flags 0x1 become 0x1|bits and then back to 0x1.
        // The attributes are read, edited and written back, because the edit takes effect only
        // through setAttributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /*
     *给界面元素添加事件
     */
    private void addClick() {
        // The four tabs share tabClickListener.
        homeButton.setOnClickListener(tabClickListener);
        orderButton.setOnClickListener(tabClickListener);
        myButton.setOnClickListener(tabClickListener);
        pkButton.setOnClickListener(tabClickListener);
    }

    /**
     * Fragment切换的方法
     */
    public void showFragment(int select) {
        // Builds one transaction that hides every created tab fragment, then shows or creates the
        // selected one, then commits, so afterwards only the chosen tab is visible.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllFragments(ft);
        // When AppConstants.recreateTabFragments is set, the cached references are dropped after
        // hiding, so the selected tab gets a new instance. The flag is cleared so this happens
        // once per request.
        if (AppConstants.recreateTabFragments) {
            homePageFragment = null;
            findPageFragment = null;
            myPageFragment = null;
            pkFragment = null;
            AppConstants.recreateTabFragments = false;
        }
        switch (select) {
            case 0:
                // Each fragment is created on its first selection and added to the shared
                // fg_home_fragment container; later selections only show the existing instance. An
                // index outside 0 to 3 just hides everything.
                if (homePageFragment != null) {
                    ft.show(homePageFragment);
                } else {
                    homePageFragment = new HomePageFragment();
                    ft.add(R.id.fg_home_fragment, homePageFragment);
                }
                break;
            case 1:
                if (pkFragment != null) {
                    ft.show(pkFragment);
                } else {
                    pkFragment = new PKFragment();
                    ft.add(R.id.fg_home_fragment, pkFragment);
                }
                break;
            case 2:
                if (findPageFragment != null) {
                    ft.show(findPageFragment);
                } else {
                    findPageFragment = new FindPageFragment();
                    ft.add(R.id.fg_home_fragment, findPageFragment);
                }
                break;
            case 3:
                if (myPageFragment != null) {
                    ft.show(myPageFragment);
                } else {
                    myPageFragment = new MyPageFragment();
                    ft.add(R.id.fg_home_fragment, myPageFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    public void hideAllFragments(FragmentTransaction ft) {
        // The null checks skip tabs never opened. Hiding is only queued on the given transaction,
        // which the caller commits.
        if (homePageFragment != null) {
            ft.hide(homePageFragment);
        }
        if (pkFragment != null) {
            ft.hide(pkFragment);
        }
        if (findPageFragment != null) {
            ft.hide(findPageFragment);
        }
        if (myPageFragment != null) {
            ft.hide(myPageFragment);
        }
    }
    /**
     * Colors by position in tabButtons: only the entry at index gets the first color and all
     * others get the second. For example, index 2 highlights orderButton, the third entry.
     */
    protected void updateTabColors(RadioButton choseButton, int index) {
        for (int i = 0; i < tabButtons.size(); i++) {
            if (i == index) {
                tabButtons.get(i).setTextColor(Color.parseColor("#ff7b22"));
            } else {
                tabButtons.get(i).setTextColor(Color.parseColor("#9fa0a0"));
            }
        }
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Back presses in onKeyDown go to this ExitHelper, so it must exist before any back key is
        // handled.
        exitHelper = new ExitHelper(this, BaseAplication.getInstance());
        // An anonymous ArrayList subclass filled in an instance initializer; the add order fixes
        // the tab indices.
        tabButtons = new ArrayList<RadioButton>() {{
            add(homeButton);
            add(pkButton);
            add(orderButton);
            add(myButton);
        }};
        // Home starts as the current tab, matching the showFragment(0) call in findViews.
        currentButton = homeButton;
        currentIndex = 0;
        Intent intent = getIntent();
        boolean tokenExit = intent.getBooleanExtra("constraintExit", false);
        boolean userExit = intent.getBooleanExtra("userExit", false);
        if (tokenExit && userExit) {
        }
    }
    /**
     * 界面元素findViewById
     */
    private void findViews() {
        // Registers this activity with the application as the current one before the views are
        // looked up.
        BaseAplication.getInstance().setCurrentActivity(this);
        homeButton = (RadioButton) findViewById(R.id.rb_home_page);
        orderButton = (RadioButton) findViewById(R.id.rb_order_button);
        myButton = (RadioButton) findViewById(R.id.rb_my_button);
        pkButton = (RadioButton) findViewById(R.id.rb_pk_button);
        radioGroup = (RadioGroup) findViewById(R.id.rb_home_select);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_main_root);
        // fragmentManager must be set before showFragment(0), which opens the home tab at startup.
        fragmentManager = getFragmentManager();
        showFragment(0);
    }
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Changes only the index; currentButton and the shown fragment stay as they are.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }
    /**
     * 恢复登录的状态
     */
    private void restoreLoginState() {
        // The login state is stored as text. Only the exact string "true" counts as logged in, and
        // a missing value defaults to "false".
        String loginState = PreferenceUtils.getInstance().getString("local_shared_file", "islogin", "false");
        if ("true".equals(loginState)) {
            BaseAplication.getInstance().setLoggedIn(true);
        } else {
            BaseAplication.getInstance().setLoggedIn(false);
        }
    }
    public RadioButton getHomeButton() {
        return homeButton;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely by ExitHelper and its result is returned without
        // calling super; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exitHelper.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }
}
