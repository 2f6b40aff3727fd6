/*
 * Phone-and-password login screen with an alternative WeChat authorization request. onCreate
 * injects the annotated views, reads the optional "mFrom" extra into fromPage, sets up the title
 * bar and then wires the listeners. Two text watchers keep the login button clickable only while
 * both trimmed fields are non-empty. A login tap runs checkInput, opens the progress dialog and
 * posts the credentials. A success response is handled by onLoginResult, which stores the user id,
 * hashed password and phone in preferences and in the UserInfo singleton; jumpAfterLogin then
 * marks the app logged in and chooses where to go from fromPage.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 账号登录、微信登录
 * 
 */
public class LoginActivity extends SwipeBackActivity {

	@ViewInject(R.id.et_user_login_phone_number)
	private EditText etPhone;
	@ViewInject(R.id.et_user_login_password_number)
	private EditText etPassword;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView tvLeftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView tvCenterOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView tvRightOption;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout llTitle;

	/**
	 * Trimmed field text, refreshed by both watchers, by checkInput and by the login tap; login
	 * and onLoginResult read these copies rather than the views.
	 */
	private String phone, password;
	/**
	 * Holds the "mFrom" extra, or stays null when the extra is absent; jumpAfterLogin treats null
	 * and "" alike.
	 */
	private String fromPage;
	@ViewInject(R.id.bt_user_login_button)
	private Button btnLogin;
	@ViewInject(R.id.tv_user_login_forget_password)
	private TextView tvForgetPassword;
	@ViewInject(R.id.tv_title_right)
	private TextView tvTitleRight;
	@ViewInject(R.id.tv_user_login_wx)
	private TextView tvWxLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);
		// Injection must come before initData, initView and addClick, because all three
		// dereference the injected views.
		x.view().inject(this);
		initData();
		initView();
		addClick();
	}

	private void addClick() {
		btnLogin.setOnClickListener(clickListener);
		// The button starts unclickable and only the text watchers below turn it on.
		btnLogin.setClickable(false);

		tvTitleRight.setOnClickListener(clickListener);
		tvWxLogin.setOnClickListener(clickListener);
		tvForgetPassword.setOnClickListener(clickListener);
		tvLeftOption.setOnClickListener(clickListener);
		tvRightOption.setOnClickListener(clickListener);
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both values are trimmed before the check, so a password of only spaces counts as
				// empty and keeps the button disabled.
				phone = etPhone.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				if (CommonUtils.isEmptyString(password)
						|| CommonUtils.isEmptyString(phone)) {
					btnLogin.setClickable(false);
					btnLogin.setBackgroundResource(R.drawable.button_confirm_not_select);
				} else {
					btnLogin.setClickable(true);
					btnLogin.setBackgroundResource(R.drawable.button_confirm_select);
				}
			}
		});
		// Repeats the phone watcher's rule, so an edit in either field re-evaluates both.
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phone = etPhone.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				if (CommonUtils.isEmptyString(password)
						|| CommonUtils.isEmptyString(phone)) {
					btnLogin.setClickable(false);
					btnLogin.setBackgroundResource(R.drawable.button_confirm_not_select);
				} else {
					btnLogin.setClickable(true);
					btnLogin.setBackgroundResource(R.drawable.button_confirm_select);
				}
			}
		});
	}

	private void initView() {
		tvCenterOption.setText("登录");
		tvLeftOption.setBackgroundResource(R.drawable.left_arrows);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that CommonUtils.isFastClick flags are dropped before any branch runs.
			if (CommonUtils.isFastClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;

			case R.id.bt_user_login_button:
				// checkInput shows its own error dialog, so a false result needs no further
				// handling here.
				if (checkInput()) {
					phone = etPhone.getText().toString().trim();
					password = etPassword.getText().toString().trim();
					DialogUtils.showProcessDialog();
					login();
				}
				break;

			case R.id.tv_user_login_forget_password:
				intent.setClass(LoginActivity.this, ForgetActivity1.class);
				startActivityForResult(intent, 1);
				break;

			case R.id.tv_title_right:
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_user_login_wx:
				// 微信登录
				DialogUtils.showProcessDialog();
				// Builds an authorization request with scope snsapi_userinfo and sends it; nothing
				// in this class receives the reply or dismisses the progress dialog opened just
				// above.
				IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this,
						"YOUR_WECHAT_APP_ID", true);// AppId
				api.registerApp("YOUR_WECHAT_APP_ID");// AppId关联项目
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);

				break;

			default:
				break;
			}
		}
	};

	protected void login() {
		// The id already held by UserInfo is sent as userID alongside the phone and password.
		String userId = UserInfo.getInstance().getUserId();
		RequestParams params = new RequestParams(
				AppConstants.httpsBaseUrl + "/user/userlogin");
		params.addBodyParameter("Mobile", phone);
		params.addBodyParameter("Password", password);
		params.addBodyParameter("userID", userId);

		// Only onSuccess and onError act, so the progress dialog is closed either by onError or by
		// the result handling in onLoginResult and jumpAfterLogin.
		HttpUtils.post(params, new HttpUtils.HttpCallback() {

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long totalSize, long downloadProgress,
					boolean isDownloading) {

			}

			@Override
			public void onSuccess(JSONObject json) {
				onLoginResult(json);
			}

			@Override
			public void onError(HttpException ex) {
				// Every HTTP error, whatever its cause, is shown as the same timeout toast.
				DialogUtils.dismissProcessDialog();
				ToastUtils.showToast("网络连接超时");
			}

			@Override
			public void onFinished() {

			}
		});
	}

	protected void onLoginResult(JSONObject result) {
		try {
			String resultCode = result.optString("resultCode");
			// optString returns "" for a missing key, so a response with no resultCode goes to the
			// failure branch instead of throwing.
			if (resultCode.equals("1")) {
				PreferenceUtils userPrefs = new PreferenceUtils();
				AppConstants.recreateTabFragments = true;
				// getString throws JSONException when userID is missing; the exception is only
				// printed, and the remaining steps are skipped.
				userPrefs.putString("client_userId", "userID",
						result.getString("userID"));
				// The value stored is CommonUtils.hashPassword of the trimmed password, not the
				// typed text.
				userPrefs.putString("local_shared_file", "password", CommonUtils.hashPassword(password));
				userPrefs.putString("local_shared_file", "userPhone", phone);
				UserInfo.getInstance().setUserPhone(phone);
				UserInfo.getInstance().setUserId(result.getString("userID"));
				// 友盟统计用户登录
				MobclickAgent.onProfileSignIn(result.getString("userID"));
				jumpAfterLogin();
			} else {
				DialogUtils.dismissProcessDialog();
				// Shows the server's resultMessage, or an empty message when that key is absent.
				DialogUtils.showOneButtonFinishDialog(
						result.optString("resultMessage"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void jumpAfterLogin() {
		Intent intent;
		PreferenceUtils localPrefs = new PreferenceUtils();
		// The login flag is stored as the string "true" in local_shared_file, and the phone is
		// written there again.
		localPrefs.putString("local_shared_file", "islogin", "true");
		localPrefs.putString("local_shared_file", "userPhone", phone);
		BaseAplication.getInstance().setLoggedIn(true);
		AppConstants.isRefreshing = true;
		DialogUtils.dismissProcessDialog();

		// Routing: null or "" opens MainActivity; "sign" opens HomepageWebviewPast; "details" or
		// "details1" returns result code 1001 to the caller; "charge" opens HomeViewpageItem and
		// passes this screen's "url" extra on as "imgUrl". Any other value starts nothing and
		// leaves this screen open.
		if (fromPage == null || fromPage.equals("")) {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
			return;
		}
		if (fromPage.equals("sign")) {
			startActivity(new Intent(LoginActivity.this,
					HomepageWebviewPast.class));
			finish();
		} else if (fromPage.equals("details")
				|| fromPage.equals("details1")) {
			setResult(1001, new Intent());
			finish();
		} else if (fromPage.equals("charge")) {
			intent = new Intent(LoginActivity.this, HomeViewpageItem.class);
			intent.putExtra("imgUrl", getIntent().getStringExtra("url"));
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Checks run in order and only the first failure is reported. For example, phone "1380000000"
	 * (10 characters) is non-empty but fails the length-11 test. Password "abc12" (5 characters)
	 * fails the minimum of 6. Only lengths are tested, not the characters themselves.
	 */
	protected boolean checkInput() {
		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		if (CommonUtils.isEmptyString(phone)) {
			DialogUtils.showOneButtonFinishDialog(
					getResources().getString(R.string.login_phone_not_null),
					null);
		} else if (CommonUtils.isEmptyString(password)) {
			DialogUtils
					.showOneButtonFinishDialog(getResources().getString(
							R.string.login_password_not_null), null);
		} else if (phone.length() != 11) {
			DialogUtils.showOneButtonFinishDialog(getResources().getString(
					R.string.login_input_right_phone), null);
		} else if (password.length() < 6) {
			DialogUtils.showOneButtonFinishDialog(getResources().getString(
					R.string.login_input_right_password), null);
		} else {
			return true;
		}
		return false;
	}

	private void initData() {

		// fromPage is assigned only when the extra exists, so an earlier value is never cleared
		// here.
		if (getIntent().getStringExtra("mFrom") != null) {
			fromPage = getIntent().getStringExtra("mFrom");
		}
		// Registers this screen as the application's current activity.
		BaseAplication.getInstance().setCurrentActivity(this);
		tvLeftOption.setVisibility(View.VISIBLE);
		tvRightOption.setVisibility(View.GONE);
		adjustTitleHeight(llTitle);
	}
}
