/*
 * Holds app-wide settings and shared state for the Android client: a lazily created single
 * instance that carries a list of ImageView objects, fixed lookup tables from code strings to
 * Chinese display text, storage key names, URL parts and mutable static flags, counters and
 * timestamps. The lookup maps are filled once, when the class is first initialized, through
 * instance-initializer blocks in anonymous HashMap subclasses. All other state lives in public
 * static fields that any caller may read or overwrite, so values persist for the life of the
 * process and are not tied to any one screen.
 */
package com.dorvalin.constant;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App全局配置，App常量
 *
 */
public class AppConstants {

	/**
	 * Null until setImageViews is called; only the single instance returned by getInstance carries
	 * a list that other callers can share.
	 */
	private ArrayList<ImageView> imageViews;

	/**
	 * Returns the stored list reference itself, so changes made through it are seen by every other
	 * holder of the same instance.
	 */
	public ArrayList<ImageView> getImageViews() {
		return imageViews;
	}

	/**
	 * Stores the given reference as is; passing null clears the list and makes getImageViews
	 * return null.
	 */
	public void setImageViews(ArrayList<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	/**
	 * Stays null until the first getInstance call, which creates it.
	 */
	private static AppConstants instance;

	/**
	 * The first call creates the object and every later call returns that same object, so state
	 * set through setImageViews stays visible to every caller.
	 */
	public static AppConstants getInstance() {
		if (instance == null) {
			instance = new AppConstants();
		}
		return instance;
	}

	/**
	 * Starts at zero and keeps its value for the whole process, because it is static and mutable.
	 */
	public static int counter = 0;

	// 项目状态 1：暂停销售 ；2：招标中 ； 3：满标； 4：流标；5：还款中; 6：正常结束
	public static final Map<String, String> projectStatusNames = new HashMap<String, String>(){
		// Needed because HashMap is Serializable, and the anonymous subclass that carries the
		// initializer block must declare its own serial version.
		private static final long serialVersionUID = 1L;
		{
			// Keys are strings, so a lookup must pass text: get("3") returns 满标, while get(3)
			// boxes to an Integer that matches no key and returns null.
			put("1", "暂停销售");
			put("2", "招标中");
			put("3", "满标");
			put("4", "流标");
			put("5", "还款中");
			put("6", "正常结束");
		}
	};

	//标记列表标记标识
	 public static final String TYPE_MARK_LIST = "marklist";

    //车贷理财
    public static final String TYPE_CAR_FINANCIAL = "carfinancial";

    public static final String TYPE_EVERYDAY = "everyday";

	// 优惠券类型 0：现金红包  1：满抵券 2：体验金 3：加息券
	public static final Map<String, String> couponTypeNames = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			// Coupon codes start at "0", unlike the project status codes above, which start at
			// "1"; any code outside "0" to "3" gives null.
			put("0", "现金红包");
			put("1", "满抵券");
			put("2", "体验金");
			put("3", "加息券");
		}
	};
	
	/**
	 * The field is final, but the map it points to is an ordinary HashMap, so put and remove still
	 * change it for every caller; an unknown code returns null, so callers need their own fallback
	 * text.
	 */
	public static final Map<String, String> errorMessages = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			put("100131000", "网关映射失败，请检查requestCode");
			
			put("100370001", "请求报文太长");
			put("100370002", "签名校验失败");
			put("100370003", "商户编码为空或不符合规范");
			put("100370004", "非法商户，丰付系统不存在对应的商户信息");
			put("100370005", "项目编号为空或不符合规范");
			put("100370006", "请求流水为空或不符合规范");
			put("100370007", "金额是不合法的数值");
			put("100370008", "原投标订单编号为空或不符合规范");
			put("100370009", "异步通知地址不符合规范");
			put("100370010", "手续费收取方式为空或不符合规范");
			put("100370011", "第三方用户标识为空或不符合规范");
			put("100370012", "分账列表为空或不符合规范");
			put("100370013", "主账户类型不符合规范");
			put("100370014", "主账户编码不符合规范");
			put("100370015", "自动投标协议号为空或不符合规范");
			put("100370016", "用户姓名为空或不符合规范");
			put("100370017", "证件号码为空或不符合规范");
			put("100370018", "支付系统内部错误");
			put("100370019", "非法用户，丰付系统不存在对应的用户信息");
			put("100370020", "当手续费收取方式为0时，主账户类型和主账户编码不能为空");
			put("100370021", "各方分账金额不等于总金额");
			put("100370022", "当第三方用户标识为空时，用户姓名和身份证号码不能为空");
			put("100370023", "转出账户类型为空或不符合规范");
			put("100370024", "转入账户类型为空或不符合规范");
			put("100370025", "转入转出账户类型不能相同");
			put("100370026", "账户角色不符合规范");
			put("100370027", "账户类型为项目还款资金归集账户时，账户角色不能为空");
			put("100370028", "项目描述不符合规范");
			put("100370029", "请求编码不为为空且长度必须为6");
			put("100370030", "请求类型不能为空且长度必须为1");
			put("100370031", "商户签名不能为空或不符合规范");
			put("100370032", "商户透传信息不符合规范");
			put("100370033", "app版本不是合法的版本");
			put("100370034", "终端设备长度不符合规范");
			put("100370035", "app版本序列号长度不符合规范");
			put("100370036", "app特征值不符合规范");
			put("100370037", "分账列表中用户必须唯一，且是第三方用户标识");
			put("100370038", "用户手机号为空或不符合规范");
			put("100370039", "用户安全邮箱为空或不符合规范");
			put("100370040", "用户已注册过丰付资金托管平台");
			put("100370041", "实名认证Token不符合规范");
			put("100370042", "通信token校验失败或不符合规范");				
			put("100370043", "发送短信接收方类型校验失败");
			put("100370044", "手机号码校验失败");
			put("100370045", "发送短信消息类型校验失败");
			put("100370046", "发送短信P2P业务类型校验失败");
			put("100370047", "充值金额不能大于代扣充值单笔额度");  
			put("100370048", "商户鉴权银行关系列表或代扣配置列表没有配置");  
			put("100370049", "商户鉴权银行列表与代扣配置列表无交集");  
			put("100370050", "短信验证码不能为空或不符合规范");
			put("100370051", "支付密码不能为空或不符合规范");
			put("100370052", "银行编码不能为空或不符合规范");
			put("100370053", "银行账户不能为空或不符合规范");
			put("100370054", "银行预留手机号不能为空或不符合规范");
			put("100370055", "身份认证状态不通过时不能充值");
			put("100370056", "短信验证码校验失败");
			put("100370057", "用户支付密码校验失败");
			put("100370058", "代扣充值签约失败");
			put("100370059", "调用平台接口进行代扣充值处理失败");
			put("100370060", "授权协议号为空或不符合规范");
			put("100370061", "代扣充值协议记录中不存在该协议号");
			put("100370062", "调用平台接口发起代扣充值解约失败");
			put("100370063", "数据库中不存在app版本");
			put("100370064", "提现绑定卡ID为空或不符合规范");
			put("100370065", "用户提现金额大于提现单笔限额");
			put("100370066", "设备标志信息不对");
			put("100370067", "姓名和身份证不匹配");
			
			// Many distinct codes share this one generic message, so the displayed text alone
			// cannot tell these codes apart.
			put("100310001", "支付系统异常，请联系管理员");
			put("100310002", "支付系统异常，请联系管理员");
			put("100310003", "支付系统异常，请联系管理员");
			put("100310004", "支付系统异常，请联系管理员");
			
			put("200300000", "支付系统异常，请联系管理员");
			put("200300004", "支付系统异常，请联系管理员");
			put("200300006", "支付系统异常，请联系管理员");
			put("200300008", "支付系统异常，请联系管理员");
			put("200300010", "支付系统异常，请联系管理员");
			put("200300030", "支付系统异常，请联系管理员");
			put("200300039", "支付系统异常，请联系管理员");
			put("200300045", "支付系统异常，请联系管理员");
			put("200300048", "支付系统异常，请联系管理员");
			put("200300132", "支付系统异常，请联系管理员");
			put("200300133", "支付系统异常，请联系管理员");
			put("200300172", "支付系统异常，请联系管理员");
			put("200300179", "支付系统异常，请联系管理员");
			put("200300255", "支付系统异常，请联系管理员");
			
			put("200500015", "支付系统异常，请联系管理员");
			put("200500000", "支付系统异常，请联系管理员");
			put("200500028", "支付系统异常，请联系管理员");
			put("200500047", "支付系统异常，请联系管理员");
			put("200500052", "支付系统异常，请联系管理员");
			
			put("209900004", "支付系统异常，请联系管理员");
			
			put("310080012", "支付系统异常，请联系管理员");
			put("310080805", "支付系统异常，请联系管理员");
			
			put("4008908970", "支付系统异常，请联系管理员");
			
			put("100378001", "exception内部异常");			
			put("100390001", "通讯异常，请联系丰付客服");				
			put("200100019", "商户银行渠道不正确");
			put("200100005", "代扣充值金额超出单笔限额"); 
			put("200100006", "代扣充值日累计金额超出单日限额"); 
			
			put("200200000", "请求流水号重复");
			put("200200002", "调用交易处理器异常");
			
			// This key was already put above; HashMap keeps only the last value, so "200300000"
			// resolves to the text given here, without the added request to contact the
			// administrator.
			put("200300000", "支付系统异常");
			put("200300004", "支付系统异常，请联系管理员");
			put("200300008", "支付系统异常，请联系管理员");
			put("200300089", "用户身份核实不一致!");
			put("200300132", "支付系统异常，请联系管理员");
			put("200300133", "支付系统异常，请联系管理员");
			put("200300162", "账户余额不足");
			put("200300163", "商户垫付手续费账户余额不足，无法进行交易，请联系商户");
			put("200300192", "请求提现的金额超过用户的可提现余额");
			put("200300193", "请求提现的金额超过用户设置的提现阈值");
			put("200300206", "支付系统异常，请联系管理员");
			put("200300234", "没有配置可用的银行渠道");
			put("200300242", "商户代码错误");									
			put("200300243", "项目状态不正确");									 
			put("200300244", "不可重复签约");									 
			put("200300245", "签约协议号已存在");
			put("200300246", "商户未设置结算周期");
			put("200300247", "项目不存在");
			put("200300248", "请求金额有误");
			put("200300249", "实名认证不通过");
			put("200300250", "p2p签约协议号错误");
			put("200300251", "分账信息错误");
			put("200300252", "此投标已撤销，不允许重复撤标");
			put("200300253", "链接已超时");
			put("200300254", "链接已失效");
			put("200300256", "用户已签订代扣充值签约协议");
			put("200300257", "用户提现绑定卡信息与传入卡信息不一致");
			put("200300258", "用户未签订代扣充值签约协议");
			put("200300259", "用户签订的代扣充值签约协议已失效");
			// Same key as an earlier entry in this block; being put later, this text replaces that
			// one, so "200300089" resolves to the bank-timeout message.
			put("200300089", "银行处理超时，请稍后重试");
			put("200300263", "风控审核不通过");
			put("200300264", "财务确认不通过");
			put("200300265", "用户提现交易金额与银行交易金额不一致");
			put("200300266", "用户提现请求线下处理失败");
			put("200300281", "代扣充值日累计金额超出单日限额");
			
			put("200500024", "用户状态错误");
			put("200500026", "超过密码重试次数");
			put("200500070", "用户密码不正确");
			put("200500075", "用户不存在");

			put("200600002", "分账列表中的商户不存在");
			put("200600004", "支付系统异常");
			put("200600023", "商户不存在");
			put("200600025", "商户账户状态不正确");
			put("200600026", "用户信息错误");
			
			put("200700003", "短信验证码不正确,请重新获取");
			put("200700011", "短信验证码过期，请重新获取");
			
			put("209900015", "支付系统异常");
			
			put("310012121", "银行付款-账户余额不足");
			put("310040001", "银行付款-手机号码不匹配");
			put("310060301", "银行付款-户名不符");
			put("310060302", "银行付款-账户不存在或状态异常");
			put("310060303", "银行付款-账户已销户");
			put("310060304", "银行付款-不能对此类账户做此类交易");
			put("310060305", "银行付款-账户状态异常");
			put("310060306", "银行付款-卡号不合法或不存在");
			put("310060307", "银行付款-银行信息有误");
			put("310060308", "银行付款-证件号码或姓名与账户不符");
			put("310060309", "银行付款-单笔金额超限");
			put("310060310", "银行付款-单日金额超限");
			put("310060311", "银行付款-柜员无此类凭证");
			put("310060312", "银行付款-金额有误");
			put("310060313", "银行付款-无效业务");
			put("310060314", "银行付款-通讯失败");
			put("310060315", "银行付款-外部系统错误");
			
			put("310060316", "银行付款-其他错误");
			put("310060317", "银行付款-账号有误");
			put("310070316", "银行付款-余额不足");
			put("310070301", "银行付款-户名不符");
			put("310070302", "银行付款-账号错误");
			put("310070303", "银行付款-账号或户名或证件号码不符");
			put("310070304", "银行付款-单笔交易金额超过银行限额");
			put("310070305", "银行付款-客户卡密码已锁");
			put("310070306", "银行付款-账户已销户");
			put("310070307", "银行付款-请核对卡信息");
			put("310070308", "银行付款-渠道不支持，交易无法进行");
			put("310070309", "银行付款-超出银行服务时间，请稍后重试");
			put("310070310", "银行付款-交易金额超过银行限额");
			put("310070311", "银行付款-帐户状态异常");
			put("310070312", "银行付款-发卡行不允许此卡进行交易");
			put("310070313", "银行付款-外部系统错误");
			put("310070314", "银行付款-其他错误");
			put("310070315", "银行付款-请稍后再提交");
			// Repeats a key put earlier with identical text, so the later put changes nothing and
			// the map size stays the same.
			put("310070316", "银行付款-余额不足");
			put("310070317", "银行付款-证件号码或客户姓名不正确");
			put("310070318", "银行付款-该银行卡未开通银联在线支付业务");
		}
	};

    /**
     * Static final primitives and strings with constant values are inlined into the classes that
     * use them, so changing one here only takes effect in classes that are recompiled.
     */
    public static final int DATABASE_VERSION = 1;
    public static final long debounceDelayMillis = 500;
    public static final boolean DEBUG_ENABLED = true;
    public static final boolean isTestMode = false;
    public static final boolean isPrivacyAccepted = false;
    /**
     * Numbers are kept as text, so a caller needing arithmetic must parse them, for example
     * Integer.parseInt on RETRY_LIMIT gives 5.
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
    public static String httpBaseUrl = httpScheme + apiHost;
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    /**
     * The non-final fields below are process-wide shared state. Those without an initial text
     * stay null, false or zero until something assigns them.
     */
    public static String wxPayType;
    public static String wxPayMoney;
    public static boolean isRefreshing = false;
    public static boolean isLoaded = false;
    public static boolean recreateTabFragments = false;
    public static boolean noticeDialogPending = false;
    public static String wxPayGoodName;
    public static boolean winDialogPending = false;
    public static int pendingCount = 0;
    public static boolean hasPendingNotices = false;
    public static boolean isPaused = false;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int scrollOffset = 0;
    public static String emptyString = "";
    public static String wxPaySource;
    public static String userImageKey = "userImage";
    public static boolean isCached = false;
    public static long lastClickTime = 0;
    public static long lastRequestTime = 0;
    public static long lastCheckTime = 0;
    public static int retryCounter = 0;
    public static String sharingOrderId;
    /**
     * A boxed Boolean, so reading it in a condition unboxes it; if it is ever set to null, that
     * read throws a NullPointerException instead of yielding false.
     */
    public static Boolean hasPendingChanges = false;
    public static Boolean isInitialized = false;
    public static String httpsScheme = "https://";
    public static String httpsBaseUrl = httpsScheme + apiHost;
    public static boolean sharingOrder = false;
}
