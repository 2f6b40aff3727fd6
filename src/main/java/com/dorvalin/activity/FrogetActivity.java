/*
 * Runs a password-reset screen: the user enters a phone number, asks for a verification code, then
 * submits the code with a new password. After a successful reset the activity logs in with the new
 * password and opens the main screen. One click listener checks the input before calling
 * requestAuthCode or submitPasswordReset, and each HTTP callback passes the JSON reply to a handle
 * method. While a code is pending, a 60-second countdown keeps the code button locked; a Timer
 * drives it by posting ticks to a main-thread Handler. The phone, code and password fields are
 * read back from the inputs on every edit and on submit, and autoLogin later sends the same
 * values.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FrogetActivity extends SwipeBackActivity {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout headerLayout;
	@ViewInject(R.id.et_user_register_phone_number)
	private EditText phoneInput;
	@ViewInject(R.id.et_user_register_auth_code_input)
	private EditText codeInput;
	@ViewInject(R.id.et_user_register_password)
	private EditText passwordInput;
	@ViewInject(R.id.bt_user_register_auth_code_obtain)
	private TextView getCodeButton;
	@ViewInject(R.id.bt_user_register_accomplish)
	private Button confirmButton;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOption;
	/**
	 * Trimmed copies of the three inputs, refreshed by the text watchers and the submit click;
	 * submitPasswordReset, autoLogin and handleLoginResponse read these copies, not the EditTexts.
	 */
	private String phone;
	private String password;
	private String code;

	/**
	 * Created lazily by startCountdown and set back to null by stopCountdown, so a non-null value
	 * means a countdown is running.
	 */
	private Timer countdownTimer = null;

	/**
	 * isFastClick drops rapid repeat taps on any of the wired views, so a double tap cannot send
	 * two requests.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (CommonUtils.isFastClick()) {
				return;
			}

			switch (v.getId()) {

			case R.id.tv_home_page_left_option:
				FrogetActivity.this.finish();
				break;
			case R.id.bt_user_register_auth_code_obtain:
				requestAuthCode();
				break;
			case R.id.bt_user_register_accomplish:
				phone = phoneInput.getText().toString().trim();
				code = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				// If any field is empty nothing happens; otherwise the length rules run in order
				// and only the first failure is reported, e.g. a 10-digit phone shows phone_error
				// and the code and password are not checked.
				if (CommonUtils.allNotEmpty(phone, code, password)) {
					if (phone.length() != 11) {
						DialogUtils.showOneButtonFinishDialog(getResources()
								.getString(R.string.phone_error), null);
					} else if (code.length() != 6) {
						DialogUtils.showOneButtonFinishDialog(getResources()
								.getString(R.string.verification_code), null);
					} else if (password.length() < 6) {
						DialogUtils.showOneButtonFinishDialog("密码长度不能少于6位",
								null);
					} else {
						// The progress dialog opened here is closed in handleResetResponse, or in
						// onError if the request fails.
						DialogUtils.showProcessDialog();
						submitPasswordReset();
					}
				}
				break;
			case R.id.tv_user_register_protocol_description:
				ToastUtils.showToast("天天夺宝协议");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Number shown on the code button; decremented once per tick and restored to 60 by
	 * resetCountdown.
	 */
	private int countdownSeconds = 60;

	/**
	 * Created on the main thread, so ticks posted from the Timer thread are handled on the main
	 * thread, where the button may be changed. Each tick shows the value and then decrements: from
	 * 60 the button reads 60, 59 … 0, and the tick that shows 0 calls resetCountdown, 61 ticks
	 * after the start.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCodeButton.setText("重新发送" + countdownSeconds);
			getCodeButton.setAlpha(0.5f);
			if (countdownSeconds == 0) {
				resetCountdown();
			} else {
				countdownSeconds--;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_froget_activity);
		// Injection has to run after setContentView and before initHeader and addClick, which use
		// the injected views.
		x.view().inject(this);

		initHeader();
		initTitle();
		addClick();
	}

	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		// setOnClickListener makes a view clickable, so this must come after it; the button stays
		// off until the watchers see all three fields filled.
		confirmButton.setClickable(false);
		getCodeButton.setOnClickListener(clickListener);
		// The three watchers are identical. After any edit they re-read all three fields and
		// enable the confirm button, with the selected background, only when none is empty.
		phoneInput.addTextChangedListener(new TextWatcher() {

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
				phone = phoneInput.getText().toString().trim();
				code = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if (CommonUtils.isEmptyString(phone)
						|| CommonUtils.isEmptyString(code)
						|| CommonUtils.isEmptyString(password)) {
					confirmButton.setClickable(false);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_not_select);
				} else {
					confirmButton.setClickable(true);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_select);
				}

			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {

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
				phone = phoneInput.getText().toString().trim();
				code = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if (CommonUtils.isEmptyString(phone)
						|| CommonUtils.isEmptyString(code)
						|| CommonUtils.isEmptyString(password)) {
					confirmButton.setClickable(false);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_not_select);
				} else {
					confirmButton.setClickable(true);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_select);
				}

			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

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
				phone = phoneInput.getText().toString().trim();
				code = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if (CommonUtils.isEmptyString(phone)
						|| CommonUtils.isEmptyString(code)
						|| CommonUtils.isEmptyString(password)) {
					confirmButton.setClickable(false);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_not_select);
				} else {
					confirmButton.setClickable(true);
					confirmButton
							.setBackgroundResource(R.drawable.button_confirm_select);
				}

			}
		});
	}

	private void initTitle() {
		centerOption.setText(getResources().getString(R.string.froget_password));
		leftOption.setBackgroundResource(R.drawable.left_arrows);
	}

	/**
	 * Checks the phone number, then starts the countdown before the request so the button locks at
	 * once. Cancellation or a network error resets the countdown; a server reply goes to
	 * handleAuthCodeResponse.
	 */
	protected void requestAuthCode() {
		phone = phoneInput.getText().toString().trim();

		if (CommonUtils.isEmptyString(phone)) {
			DialogUtils.showOneButtonFinishDialog(getResources().getString(
					R.string.login_phone_not_null), null);
		} else if (!CommonUtils.isEmptyString(phone) && phone.length() == 11) {
			startCountdown();

			RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
					+ "/user/getcode");
			params.addBodyParameter("Mobile", phone);
			params.addBodyParameter("tradeType", "2");
			HttpUtils.post(params, new HttpUtils.HttpCallback() {

				@Override
				public void onCancelled() {
					resetCountdown();
				}

				@Override
				public void onStarted() {

				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {

				}

				@Override
				public void onSuccess(JSONObject result) {
					handleAuthCodeResponse(result);
				}

				@Override
				public void onError(HttpException e) {
					resetCountdown();
				}
			});

		} else {
			DialogUtils.showOneButtonFinishDialog(getResources().getString(
					R.string.input_right_phone), null);
		}
	}

	/**
	 * resultCode "1" leaves the countdown running. Any other or absent value unlocks the button
	 * and shows the server's resultMessage.
	 */
	private void handleAuthCodeResponse(JSONObject result) {
		switch (result.optString("resultCode")) {
		case "1":
			DialogUtils.dismissProcessDialog();
			break;

		default:
			DialogUtils.dismissProcessDialog();
			resetCountdown();
			DialogUtils.showOneButtonFinishDialog(
					result.optString("resultMessage"), null);
			break;
		}
	}

	// 初始化头标题栏
	private void initHeader() {
		// Registers this activity with the application singleton before the header height is
		// adjusted.
		BaseAplication.getInstance().setCurrentActivity(this);
		rightOption.setVisibility(View.GONE);
		adjustTitleHeight(headerLayout);
	}

	/**
	 * Posts the cached phone, new password and code. The caller has already shown the progress
	 * dialog, and onError closes it before showing the timeout toast.
	 */
	private void submitPasswordReset() {
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
				+ "/user/forgetpassword");
		params.addBodyParameter("Mobile", phone);
		params.addBodyParameter("Password", password);
		params.addBodyParameter("Code", code);

		HttpUtils.post(params, new HttpUtils.HttpCallback() {

			@Override
			public void onCancelled() {

			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onSuccess(JSONObject result) {
				handleResetResponse(result);
			}

			@Override
			public void onError(HttpException e) {
				DialogUtils.dismissProcessDialog();
				ToastUtils.showToast("网络连接超时");
			}
		});
	}

	/**
	 * The dialog is closed before parsing. getString throws if resultCode or resultMessage is
	 * missing, and that error is only printed. On "1", tapping the dialog button starts autoLogin
	 * and finishes every activity except the main one.
	 */
	protected void handleResetResponse(JSONObject result) {
		DialogUtils.dismissProcessDialog();
		try {
			if (result.getString("resultCode").equals("1")) {
				DialogUtils.showOneButtonFinishDialog(
						result.getString("resultMessage"),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								autoLogin();
								BaseAplication.getInstance().finishAllExceptMain();
							}
						});
			} else {
				DialogUtils.showOneButtonFinishDialog(
						result.getString("resultMessage"), null);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the cached phone and the new password to the login endpoint with an empty userID; a
	 * network error shows only a timeout toast.
	 */
	protected void autoLogin() {
		/**
		 * 修改密码之后自动登录
		 */
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
				+ "/user/userlogin");
		params.addBodyParameter("Mobile", phone);
		params.addBodyParameter("Password", password);
		params.addBodyParameter("userID", "");

		HttpUtils.post(params, new HttpUtils.HttpCallback() {

			@Override
			public void onCancelled() {

			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {

			}

			@Override
			public void onSuccess(JSONObject result) {
				handleLoginResponse(result);
			}

			@Override
			public void onError(HttpException e) {
				ToastUtils.showToast("网络连接超时");
			}
		});
	}

	/**
	 * On "1", stores the returned userID, the hashed password and the phone in preferences and in
	 * UserInfo, then calls saveLoginAndOpenMain. If userID is missing, getString throws first and
	 * nothing is saved. On "0", shows the server message; any other code is ignored.
	 */
	protected void handleLoginResponse(JSONObject result) {

		try {
			DialogUtils.dismissProcessDialog();
			if (result.optString("resultCode").equals("1")) {
				PreferenceUtils userPrefs = new PreferenceUtils();
				userPrefs.putString("client_userId",
						"userID", result.getString("userID"));
				userPrefs.putString("local_shared_file", "password",
						CommonUtils.hashPassword(password));
				userPrefs.putString("local_shared_file", "userPhone",
						phone);

				UserInfo.getInstance().setUserPhone(phone);
				UserInfo.getInstance()
						.setUserId(result.getString("userID"));

				saveLoginAndOpenMain();
			} else if (result.optString("resultCode").equals("0")) {
				DialogUtils.dismissProcessDialog();
				DialogUtils.showOneButtonFinishDialog(
						result.optString("resultMessage"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the session as logged in, both in preferences and in BaseAplication, and sets
	 * AppConstants.isRefreshing before MainActivity opens and this screen finishes.
	 */
	private void saveLoginAndOpenMain() {
		PreferenceUtils localPrefs = new PreferenceUtils();
		localPrefs.putString("local_shared_file", "islogin", "true");
		localPrefs.putString("local_shared_file", "userPhone", phone);

		BaseAplication.getInstance().setLoggedIn(true);
		AppConstants.isRefreshing = true;

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * 倒计时
	 */
	private void startCountdown() {
		// Any running timer is cancelled first, so repeated starts never leave two timers posting
		// ticks. Timer(true) is a daemon thread.
		stopCountdown();
		if (countdownTimer == null) {
			countdownTimer = new Timer(true);
		}
		getCodeButton.setClickable(false);
		// Zero delay and a one-second period, so the first tick, showing the full 60, fires at
		// once.
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	/**
	 * 停止倒计时
	 */
	private void stopCountdown() {
		// A cancelled Timer cannot be scheduled again, so it is dropped here and startCountdown
		// builds a new one.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * 重置倒计时
	 */
	private void resetCountdown() {
		// Called by the failure paths and by the final tick; restores the count, the label, full
		// opacity and clickability.
		stopCountdown();

		countdownSeconds = 60;
		getCodeButton.setClickable(true);
		getCodeButton.setText("获取验证码");
		getCodeButton.setAlpha(1.0f);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no ticks reach the Handler after the activity is destroyed.
		stopCountdown();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
