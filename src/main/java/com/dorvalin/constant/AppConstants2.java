package com.dorvalin.constant;

public class AppConstants2 {
    /**
     * Static final primitives and string literals are compile-time constants copied into the
     * classes that use them, so changing one needs those classes rebuilt.
     */
    public static final int DATABASE_VERSION = 1;
    public static final long debounceDelayMillis = 500;
    public static final boolean DEBUG_ENABLED = true;
    public static final boolean isTestMode = false;
    public static final boolean isPrivacyAccepted = false;
    /**
     * These limits are stored as strings and must be parsed before use. For example,
     * Integer.parseInt(PAGE_SIZE) gives 10.
     */
    public static final String RETRY_LIMIT = "5";
    public static final String PAGE_SIZE = "10";
    public static final String MIN_AMOUNT = "2.00";
    public static final String slideSwitchKey = "slideSwitch";
    public static final String userIdKey = "userID";
    public static final String apiKeyName = "api_key";
    public static final String clientUserIdKey = "client_userId";
    public static final String clientId = "1110000081";
    public static final String passwordKey = "password";
    public static final String localSharedFileName = "local_shared_file";
    public static final String userPhoneKey = "userPhone";
    public static final String wxLoginFlagKey = "isWxlogin";
    public static final String defaultCountValue = "11";
    public static final String userImageFileName = "user_image_file";
    public static final String userImageUrlKey = "user_image_url";
    public static final String accountLoginKey = "acount_login";
    public static final String loginFlagKey = "islogin";
    public static final String DATABASE_NAME = "message.db";
    public static String httpScheme = "http://";
    public static String apiHost = "api.service.example";
    /**
     * This is evaluated once when the class loads. Assigning apiHost later leaves httpBaseUrl and
     * httpsBaseUrl unchanged.
     */
    public static String httpBaseUrl = httpScheme + apiHost;
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    /**
     * The non-final fields below are process-wide shared state. They stay null, false or zero
     * until something assigns them.
     */
    public static String currentToken;
    public static String currentUserId;
    public static boolean isRefreshing = false;
    public static boolean isLoaded = false;
    public static boolean isSelected = false;
    public static boolean isFirstLaunch = false;
    public static String sessionKey;
    public static boolean isVisible = false;
    public static int pendingCount = 0;
    public static boolean isUpdating = false;
    public static boolean isPaused = false;
    public static int currentTabIndex = 0;
    public static int selectedPosition = 0;
    public static int scrollOffset = 0;
    public static String emptyString = "";
    public static String authCode;
    public static String userImageKey = "userImage";
    public static boolean isCached = false;
    public static long lastSyncTime = 0;
    public static long lastRequestTime = 0;
    public static long lastCheckTime = 0;
    public static int retryCounter = 0;
    public static String cachedAccount;
    /**
     * These are boxed Booleans, so unboxing throws NullPointerException if either is ever set to
     * null.
     */
    public static Boolean hasPendingChanges = false;
    public static Boolean isInitialized = false;
    public static String httpsScheme = "https://";
    public static String httpsBaseUrl = httpsScheme + apiHost;
    public static boolean isNightMode = false;
}
