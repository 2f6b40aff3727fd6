/*
 * Runs account sign-up. On creation it makes a random token and fetches a picture-code image for
 * that token, and it keeps the finish button unclickable until the phone, SMS code, password and
 * picture code fields all hold text. Asking for an SMS code posts the phone, the token and the
 * picture code, and starts a one-second countdown on the send button; a failed request resets the
 * countdown. The finish button checks lengths and the protocol box, then posts the registration.
 * After success and an OK tap it logs in with the same phone and password, stores the user id and
 * a password hash, and opens the main screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.ImageLoaderHelper;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册
 */
public class RegisterActivity extends SwipeBackActivity{
	
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    
    @ViewInject(R.id.bt_user_register_accomplish)
    private Button accomplishButton;
    
    @ViewInject(R.id.bt_user_register_auth_code_obtain)
    private TextView authCodeObtainView;
    
    @ViewInject(R.id.et_user_register_phone_number)
    private EditText phoneNumberInput;
    
    @ViewInject(R.id.et_user_register_auth_code_input)
    private EditText authCodeInput;
    
    @ViewInject(R.id.et_user_register_password)
    private EditText passwordInput;
    

    @ViewInject(R.id.cb_user_register_protocol)
    private CheckBox protocolCheckBox;
    
    @ViewInject(R.id.tv_user_register_protocol_description)
    private TextView protocolDescription;
    
    /**
     * Non-null only while a countdown runs. stopCountdown cancels it and sets it to null, so
     * startCountdown always builds a fresh Timer, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer timer = null;
    /**
     * phoneNumber, password and authCode are shared by the watchers, the click handler and the
     * network calls. Each is refreshed from its trimmed field before it is used.
     */
    private String phoneNumber;
    private String password;
    private String authCode;
    @ViewInject(R.id.et_user_register_auth_code_input2)
    private EditText picCodeInput;
    @ViewInject(R.id.bt_user_register_auth_code_obtain2)
    private ImageView picCodeImage;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    

    /**
     * Set only by the text watchers. requestMobileCode reads this cached value rather than the
     * field itself.
     */
    String picCode;
    ImageLoader imageLoader;
    String picCodeUrl;
    /**
     * The same token is sent with the picture-code request and with the SMS-code request. A new
     * one is made each time the image is tapped.
     */
    String randCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_activity);
		// Views must be injected before initData, initView and addClick run, because all of them
		// touch the injected fields.
		x.view().inject(this);
		initData();
		initView();
		addClick();
		// Runs after initData because the request sends randCode, which initData sets.
		loadPicCode();
	}
	
	
    private void addClick() {
    	 leftOption.setOnClickListener(clickListener);
    	 accomplishButton.setOnClickListener(clickListener);
    	 // setOnClickListener makes a view clickable, so the button is made unclickable
    	 // afterwards; it stays that way until a watcher sees all four fields filled.
    	 accomplishButton.setClickable(false);
    	 authCodeObtainView.setOnClickListener(clickListener);
    	 protocolDescription.setOnClickListener(clickListener);
         
    	 picCodeImage.setOnClickListener(clickListener);
    	 
    	 // The four watchers share the same logic. Each re-reads all four trimmed fields, because
    	 // the button depends on all of them. Example: a phone, SMS code and password are filled
    	 // but the picture code is blank, so the button stays unclickable with the grey
    	 // background.
    	 phoneNumberInput.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }
             
             @Override
             public void afterTextChanged(Editable s) {
            	 phoneNumber = phoneNumberInput.getText().toString().trim();
                 authCode = authCodeInput.getText().toString().trim();
                 password = passwordInput.getText().toString().trim();
                 picCode = picCodeInput.getText().toString().trim();
                 if(!CommonUtils.isEmptyString(phoneNumber)&&
                		 !CommonUtils.isEmptyString(authCode)
                      &&!CommonUtils.isEmptyString(password)
                      && !CommonUtils.isEmptyString(picCode)
                		 ){
                     accomplishButton.setClickable(true);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_select);
                 }else{
                     accomplishButton.setClickable(false);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                 }
             }
         });
    	 
    	 // Same check as the phone watcher. This is also the only place picCode is refreshed
    	 // before requestMobileCode reads it.
    	 picCodeInput.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }
             
             @Override
             public void afterTextChanged(Editable s) {
            	 phoneNumber = phoneNumberInput.getText().toString().trim();
                 authCode = authCodeInput.getText().toString().trim();
                 password = passwordInput.getText().toString().trim();
                 picCode = picCodeInput.getText().toString().trim();
                 if(!CommonUtils.isEmptyString(phoneNumber)&&
                		 !CommonUtils.isEmptyString(authCode)
                      &&!CommonUtils.isEmptyString(password)
                      && !CommonUtils.isEmptyString(picCode)
                		 ){
                     accomplishButton.setClickable(true);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_select);
                 }else{
                     accomplishButton.setClickable(false);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                 }
             }
         });
    	// Same four-field check, run when the SMS code changes.
    	authCodeInput.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }
             
             @Override
             public void afterTextChanged(Editable s) {
            	 phoneNumber = phoneNumberInput.getText().toString().trim();
                 authCode = authCodeInput.getText().toString().trim();
                 password = passwordInput.getText().toString().trim();
                 picCode = picCodeInput.getText().toString().trim();
                 if(!CommonUtils.isEmptyString(phoneNumber)&&
                		 !CommonUtils.isEmptyString(authCode)
                      &&!CommonUtils.isEmptyString(password)
                      && !CommonUtils.isEmptyString(picCode)
                		 ){
                     accomplishButton.setClickable(true);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_select);
                 }else{
                     accomplishButton.setClickable(false);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                 }
             }
         });
    	// Same four-field check, run when the password changes.
    	passwordInput.addTextChangedListener(new TextWatcher() {
             
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
             
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }
             
             @Override
             public void afterTextChanged(Editable s) {
            	 phoneNumber = phoneNumberInput.getText().toString().trim();
                 authCode = authCodeInput.getText().toString().trim();
                 password = passwordInput.getText().toString().trim();
                 picCode = picCodeInput.getText().toString().trim();
                 if(!CommonUtils.isEmptyString(phoneNumber)&&
                		 !CommonUtils.isEmptyString(authCode)
                      &&!CommonUtils.isEmptyString(password)
                      && !CommonUtils.isEmptyString(picCode)
                		 ){
                     accomplishButton.setClickable(true);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_select);
                 }else{
                     accomplishButton.setClickable(false);
                     accomplishButton.setBackgroundResource(R.drawable.button_confirm_not_select);
                 }
             }
         });
    }

    /**
     * 生成随机码
     */
    public static String generateRandomCode(){
    	// Each call gives a new value, built from the text of a random UUID after
    	// CommonUtils.removeSpecialChars.
    	UUID uuid = UUID.randomUUID();
    	return CommonUtils.removeSpecialChars(uuid.toString());
    }
    
	/**
	 * 初始化页面
	 */
	private void initView() {
		centerOption.setText(getResources().getString(R.string.register));
		leftOption.setBackgroundResource(R.drawable.left_arrows);
	}

	
	/**
	 * 绑定点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Taps that CommonUtils.isFastClick reports as too quick do nothing at all.
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.tv_user_register_protocol_description:
                    	intent.setClass(RegisterActivity.this, HomepageWebviewRegisterXY.class);
						startActivity(intent);

                    	break;
                    // The new token is made before the reload, so the new image is requested under
                    // a new token.
                    case R.id.bt_user_register_auth_code_obtain2:
                    	randCode = generateRandomCode();
                  	    loadPicCode();
                    	break;
                    case R.id.bt_user_register_auth_code_obtain:
                    	requestMobileCode();
                    	break;
                    case R.id.bt_user_register_accomplish:
                    	phoneNumber = phoneNumberInput.getText().toString().trim();
                    	authCode = authCodeInput.getText().toString().trim();
                    	password = passwordInput.getText().toString().trim();
                    	// If any of the three fields is empty, the tap does nothing and shows no
                    	// dialog. The picture code is neither checked nor sent here.
                    	if(CommonUtils.allNotEmpty(phoneNumber,authCode,password)){
                    		// The checks run in order, and the first one that fails shows its
                    		// dialog and returns. Example: a 10-digit phone stops here; an
                    		// 11-digit phone with SMS code "1234" and password "abc12" (5
                    		// characters) stops at the password check.
                    		if(phoneNumber.length() != 11){
    							DialogUtils.showOneButtonFinishDialog(RegisterActivity.this.getResources().getString(R.string.phone_error), null);
    							return;
    						}
                    		if(authCode.length() != 4){
    							DialogUtils.showOneButtonFinishDialog(getResources().getString(R.string.verification_code), null);
    							return;
    						}
                    		if(password.length() < 6){
    							DialogUtils.showOneButtonFinishDialog("密码长度不能少于6位", null);
    							return;
    						}
                    		// The progress dialog shown here is dismissed by handleRegisterResult
                    		// or by the register onError callback.
                    		if(protocolCheckBox.isChecked()){
    							DialogUtils.showProcessDialog();
                    			register();
                    		}else{
    							DialogUtils.showOneButtonFinishDialog("请确认同意示例应用用户协议", null);
    							return;
    						}
    					}
                    	break;
                    default:
                        break;
                }
            }
        }
    };

	/**
	 * 加载图片验证码
	 */
	protected void loadPicCode() {
		// Dismissed in both branches of handlePicCodeResult and in onError.
		DialogUtils.showProcessDialog();
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/user/piccode");
        params.addBodyParameter("rand", randCode);
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            
            @Override
            public void onFinished() {
            }
            
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
            
            @Override
            public void onCancelled() {
            }
            
            @Override
            public void onSuccess(JSONObject object) {
            	handlePicCodeResult(object);
            }

			@Override
			public void onError(HttpException e) {
				DialogUtils.dismissProcessDialog();
				ToastUtils.showToast("error" + e);
			}

        });
    }
    
	protected void handlePicCodeResult(JSONObject object) {
		// optString returns "" when the key is absent, so a reply without resultCode goes to the
		// else branch.
		if(object.optString("resultCode").equals("1")){
			picCodeUrl = object.optString("url");
			imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(picCodeUrl, picCodeImage, ImageLoaderHelper.getDisplayOptions());
			DialogUtils.dismissProcessDialog();
		}else{
			DialogUtils.dismissProcessDialog();
			// Also restores the SMS send button to its clickable "get code" state.
			resetCountdown();
			DialogUtils.showOneButtonFinishDialog(object.optString("resultMessage"), null);
		}
	}


	/**
	 * 获取手机验证码
	 */
	protected void requestMobileCode() {
		phoneNumber = phoneNumberInput.getText().toString().trim();
		// An empty phone gets its own message before the length check runs.
		if(CommonUtils.isEmptyString(phoneNumber)){
			DialogUtils.showOneButtonFinishDialog(getResources().getString(R.string.login_phone_not_null),null);
			return;
		}
		
		// The phone must be exactly 11 characters; for example, "1380000000" (10) is rejected.
		if(CommonUtils.isEmptyString(phoneNumber) || phoneNumber.length() != 11){
			DialogUtils.showOneButtonFinishDialog(getResources().getString(R.string.input_right_phone),null);
			return;
		}
		
		// Uses the picCode cached by the last watcher run, and requires exactly 4 characters.
		if(CommonUtils.isEmptyString(picCode) || picCode.length() != 4){
			DialogUtils.showOneButtonFinishDialog(getResources().getString(R.string.input_right_pic),null);
			return;
		}
		// The countdown starts before the request, so the send button is unclickable while the
		// request is in flight. Cancellation, an error, or a non-"1" result resets it.
		startCountdown();
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/user/mobilecode");
        params.addBodyParameter("phoneNum", phoneNumber);
        params.addBodyParameter("rand", randCode);
        params.addBodyParameter("picCode", picCode);
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            
            @Override
            public void onFinished() {
            }
            
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
            
            @Override
            public void onCancelled() {
            	resetCountdown();
            }
            
            @Override
            public void onSuccess(JSONObject object) {
            	handleMobileCodeResult(object);
            }

			@Override
			public void onError(HttpException e) {
				resetCountdown();
			}

        });
    }

	private void handleMobileCodeResult(JSONObject object) {
		// On success only the dialog is dismissed. The countdown keeps running until it reaches
		// zero.
		if(object.optString("resultCode").equals("1")){
			DialogUtils.dismissProcessDialog();
		}else{
			DialogUtils.dismissProcessDialog();
			resetCountdown();
			DialogUtils.showOneButtonFinishDialog(object.optString("resultMessage"), null);
		}
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		// Runs before loadPicCode in onCreate, so the first picture request already has a token.
		randCode = generateRandomCode();
		// Registers this screen so that finishAllActivities after registration or login also
		// closes it.
		BaseAplication.getInstance().addActivity(this);
		rightOption.setVisibility(View.GONE);
		adjustTitleHeight(noticeTitleLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 注册账户
	 */
	private void register() {
		// Only phone, password and SMS code are sent; the token and picture code are not.
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/user/userreg");
		
		params.addBodyParameter("Mobile", phoneNumber);
		params.addBodyParameter("Password", password);
		params.addBodyParameter("Code", authCode);
		
		HttpUtils.post(params, new HttpUtils.HttpCallback() {
			@Override
			public void onCancelled() {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess(JSONObject object) {
				handleRegisterResult(object);
			}

			@Override
			public void onError(HttpException error) {
				DialogUtils.dismissProcessDialog();
				ToastUtils.showToast("error" + error);
			}
		});
	}


	/**
	 * getString throws JSONException when a key is missing. The exception is caught and printed,
	 * and in that case no dialog is shown.
	 */
	protected void handleRegisterResult(JSONObject object) {
		DialogUtils.dismissProcessDialog();
		try {
			if(object.getString("resultCode").equals("1")){
				// On OK, login only starts an asynchronous request, and finishAllActivities runs
				// right after it, before the login reply arrives.
				DialogUtils.showOneButtonFinishDialog(object.getString("resultMessage"),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						login();
						BaseAplication.getInstance().finishAllActivities();
					}
				});
			}
			else{
				DialogUtils.showOneButtonFinishDialog(object.getString("resultMessage"), null);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 登录
	 */
	protected void login() {
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/user/userlogin");
		
		params.addBodyParameter("Mobile", phoneNumber);
		params.addBodyParameter("Password", password);
		// The login request sends an empty userID alongside the phone and password.
		params.addBodyParameter("userID", "");
		
		HttpUtils.post(params, new HttpUtils.HttpCallback() {
			
			@Override
			public void onFinished() {
			}

			@Override
			public void onCancelled() {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}
			
			@Override
			public void onSuccess(JSONObject object) {
				handleLoginResult(object);
			}
			
			@Override
			public void onError(HttpException e) {
			}
		});
		
	}
	
	
	protected void handleLoginResult(JSONObject object) {
		try {
			DialogUtils.dismissProcessDialog();
			// Only resultCode "1" and "0" are handled; any other code leaves the screen with no
			// feedback.
			if(object.optString("resultCode").equals("1")){
				PreferenceUtils preferenceUtils = new PreferenceUtils();
				// The userID goes to the client_userId store. The password is stored only as
				// CommonUtils.hashPassword output, next to the phone, in local_shared_file.
				preferenceUtils.putString("client_userId","userID",object.getString("userID"));
				preferenceUtils.putString("local_shared_file","password", CommonUtils.hashPassword(password));
				preferenceUtils.putString("local_shared_file","userPhone", phoneNumber);
				UserInfo.getInstance().setUserPhone(phoneNumber);
				UserInfo.getInstance().setUserId(object.getString("userID"));
				goToMain();
			}else if(object.optString("resultCode").equals("0")){
				DialogUtils.dismissProcessDialog();
				DialogUtils.showOneButtonFinishDialog(object.optString("resultMessage"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 进入到主页
	 */
	private void goToMain() {
		PreferenceUtils preferenceUtils = new PreferenceUtils();
		// Marks the session as logged in both in preferences and on BaseAplication, and sets
		// AppConstants.isRefreshing before opening MainActivity.
		preferenceUtils.putString("local_shared_file","islogin","true");
		preferenceUtils.putString("local_shared_file", "userPhone", phoneNumber);
		BaseAplication.getInstance().setLoggedIn(true);
		AppConstants.isRefreshing = true;
		startActivity(new Intent(this, MainActivity.class));
		BaseAplication.getInstance().finishAllActivities();
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the main thread.
	 * So ticks sent from the Timer thread reach the views on the UI thread.
	 */
	private Handler countdownHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// Shows the current count, then decrements it. Trace: the tick at 0 ms shows 60 and
			// leaves 59; the tick at 60 s shows 0 and calls resetCountdown. That makes 61 ticks in
			// all.
			authCodeObtainView.setText("重新发送"+countdownSeconds);
			authCodeObtainView.setAlpha(0.5f);
			if(countdownSeconds == 0){
				resetCountdown();
			}
			else{
			countdownSeconds--;}
			

		};
	};
	/**
	 * Seconds left on the send button. It starts at 60 and resetCountdown sets it back to 60.
	 */
	private int countdownSeconds = 60;
	
	/**
	 * 60 秒倒计时
	 */
	private void startCountdown() {
		// Cancelling any running timer first means a restart never leaves two timers both sending
		// ticks.
		stopCountdown();

		if (timer == null) {
			// Passing true makes the timer thread a daemon, so it does not keep the process alive.
			timer = new Timer(true);
		}
		// The button stays unclickable until resetCountdown.
		authCodeObtainView.setClickable(false);
		// A delay of 0 makes the first tick immediate; after that it fires every 1000 ms.
		timer.schedule(new TimerTask() {

			public void run() {
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);// 每1000毫秒更新一次textview
	}
	
	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void resetCountdown() {
		stopCountdown();
		countdownSeconds = 60;
		// Restores the clickable button, its label and full opacity, undoing what the countdown
		// ticks set.
		authCodeObtainView.setClickable(true);
		authCodeObtainView.setText("获取验证码");
		authCodeObtainView.setAlpha(1f);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so no ticks reach the views after the activity is destroyed.
		stopCountdown();
		super.onDestroy();
	}
	
}
