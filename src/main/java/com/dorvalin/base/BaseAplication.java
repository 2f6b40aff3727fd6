/*
 * Application singleton that is set up before any activity starts. onCreate stores the instance
 * and configures image loading, a shared OkHttp client, xUtils and JPush. It also reads the saved
 * login flag and records the screen size. Activities register and unregister themselves, and that
 * list lets the app finish every screen at once or exit the process. It also holds the current
 * activity, the gesture lock manager, splash and ready flags, and a counter that handleResponse
 * lowers through a main-thread Handler.
 */
package com.dorvalin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.lockview.view.GestureLockManager;
import com.dorvalin.utils.AppInitializer;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BaseAplication extends Application {
    protected static BaseAplication instance = null;

    private String versionName;

    private FragmentActivity currentActivity;
    private GestureLockManager lockManager;
    private boolean isLoggedIn;// 是否登录过
    private String channelKey;
    public static Typeface defaultTypeface;    //默认字体
    /**
     * Starts at 3 and is lowered only by handler message 1; it can reach -1 but no lower, since
     * both the send and the decrement require it to be at least 0.
     */
    int pendingCount = 3;


    private boolean isSplashShown = false;    // 欢迎页面是否显示过
    private boolean isAppReady = false;    // 程序主体内容是否准备就绪
    private ArrayList<FragmentActivity> activityStack = new ArrayList<>();    // 应用程序的activity列表
    private final String[] mobileTypes = {"p2pMobile", "quickpayMobile"};

    // 收到消息1时计数减一
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Example: from 3, four messages give 2, 1, 0 and then -1; a fifth message
                    // finds -1 and changes nothing.
                    if (BaseAplication.this.pendingCount >= 0) {
                        BaseAplication.this.pendingCount--;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 程序主体是否准备就绪
     */
    public boolean isAppReady() {
        return isAppReady;
    }

    public void setAppReady(boolean appReady) {
        isAppReady = appReady;
    }

    public void removeActivity(FragmentActivity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivities() {
        // size is read once before the loop; finish() only schedules destruction, so the
        // removeActivity calls from BaseActivity.onDestroy come later and find the list already
        // cleared.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 除了主页的Act，其他全部清除
     */
    public void finishAllExceptMain() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            // getLocalClassName is the class name relative to the package, so only an activity
            // whose local name is exactly MainActivity is left running; the list is then emptied,
            // that one included.
            if (null != activityStack.get(i) && !"MainActivity".equals(activityStack.get(i).getLocalClassName())) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void addActivity(FragmentActivity activity) {    // 将该Activity添加到集合中
        activityStack.add(activity);
    }

    public boolean isSplashShown() {
        return isSplashShown;
    }

    public void setSplashShown(boolean splashShown) {
        isSplashShown = splashShown;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the setup below and every activity's onCreate, which runs after this
        // method, can reach the singleton through getInstance.
        instance = this;


        AppInitializer.getInstance().init(getApplicationContext(), this);
        // 初始化ImageLoader
        final ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);


        // 初始化OkHttpClient
        // 1.创建OkHttpClient.Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        // 2. 自定义 okHttp
        OkHttpClient okHttpClient = builder.build();
        // 3. 保存 okHttp
        OkHttpUtils.initClient(okHttpClient);


        x.Ext.init(this);// xUtils
        x.Ext.setDebug(false);// 关闭debug日志

        isLoggedIn = readLoginState();
        // getLockManager returns this one instance for the life of the process.
        lockManager = new GestureLockManager(this);

        // 划屏开关
        PreferenceUtils.getInstance().getString("local_shared_file", "slideSwitch", "true");
        // 调用屏幕高宽度方法
        updateScreenSize();


        // 初始化极光
        JPushInterface.setDebugMode(false);     // 关闭日志
        JPushInterface.init(getApplicationContext());         // 初始化 JPush
    }

    /**
     * 更新app版本
     */
    private void updateAppVersion() {
        UserInfo.getInstance().setAppVersion(getVersionName());    // app版本
    }

    /**
     * 加载渠道
     */
    private void loadChannel() {
        ApplicationInfo appInfo = null;
        String channel = "";
        try {
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString(channelKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserInfo.getInstance().setChannel(channel);
        // 调用屏幕高宽度方法
        updateScreenSize();
    }

    /**
     * 更新屏幕高宽
     */
    public void updateScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // point.x is the display width and point.y the height, both in pixels as reported by
        // getSize. They are stored under these AppConstants fields.
        AppConstants.screenWidth = point.x;
        AppConstants.screenHeight = point.y;
    }

    /**
     * 读取sharepreference中保存的登录信息
     */
    private boolean readLoginState() {
        boolean loginState = false;

        String loginFlag = new PreferenceUtils().getString("local_shared_file", "islogin", "");

        // Only the exact string "true" counts as logged in; a missing key yields the default empty
        // string and so false, as do "TRUE" or "1".
        if ("true".equals(loginFlag)) {
            loginState = true;
        }

        return loginState;
    }

    /**
     * 获取单例
     */
    public static BaseAplication getInstance() {
        return instance;
    }

    /**
     * 设置当前运行的Activity
     */
    public void setCurrentActivity(BaseActivity currentActivity) {
        // An activity that CommonUtils.isEmpty rejects is ignored, and the previous current
        // activity stays.
        if (CommonUtils.isEmpty(currentActivity)) {
            return;
        }

        this.currentActivity = currentActivity;
    }

    /**
     * 设置当前运行的Activity
     */
    public void setCurrentActivity(FragmentActivity currentActivity, int activityCode) {
        if (CommonUtils.isEmpty(currentActivity)) {
            return;
        }

        this.currentActivity = currentActivity;
    }

    /**
     * 获取当前运行的Activity
     */
    public FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 获取手势密码管理器
     */
    public GestureLockManager getLockManager() {
        return lockManager;
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        MobclickAgent.onKillProcess(getApplicationContext()); // 结束统计session
        // 退出应用程序
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();

        System.exit(0);
    }

    /**
     * 获取版本号
     */
    public String getVersionName() {
        String versionName;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the exception's toString text is returned in place of a version name, so
            // no exception reaches the caller.
            versionName = e.toString();
        }
        return versionName;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, not on production
        // devices; here it ends the process after the superclass call.
        System.exit(0);
    }

    /**
     * 返回结果为"1"时通知handler计数减一
     */
    public void handleResponse(String json) {
        if (!CommonUtils.isEmpty(json)) {
            try {
                // opt returns the raw JSON value, so only the string "1" matches and a numeric 1
                // does not; pendingCount is read here on the caller's thread, before the queued
                // message is handled.
                if ("1".equals(new JSONObject(json).opt("result")) && pendingCount >= 0) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged and no message is sent.
                e.printStackTrace();
            }
        }
    }
}
