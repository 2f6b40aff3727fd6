/*
 * Runs the recharge screen: it loads five amount tiers with their bonus values from the server,
 * lets the user pick a tier or type an amount, and then asks the server for a payment order that
 * it hands to the Alipay or WeChat SDK. onCreate must inject the views before initData, initViews,
 * loadRechargeData and addClick, because each of those touches injected views. The tier strings
 * stay null until handleRechargeResponse succeeds, so the text watcher and the confirm button
 * check for that. Clicks, typing and the server reply all write the shared fields selectedMoney,
 * selectedXunbaobi and payType. submitRecharge then reads payType and selectedAmount to build the
 * order.
 */
package com.dorvalin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.RechargeInfoBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.WxPayBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.demo.PayResult;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeMoneyActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView tvCenterTitle;

    @ViewInject(R.id.tv_user_login_phone)
    private TextView tvUserPhone;

    @ViewInject(R.id.tv_user_login_money)
    private TextView tvUserMoney;

    @ViewInject(R.id.tv_choose_pay_state)
    private TextView tvPayAlipay;
    @ViewInject(R.id.tv_choose_pay_state_wx)
    private TextView tvPayWx;

    @ViewInject(R.id.tv_recharge_money_one)
    private RadioButton rbMoneyOne;
    @ViewInject(R.id.tv_recharge_money_two)
    private RadioButton rbMoneyTwo;
    @ViewInject(R.id.tv_recharge_money_three)
    private RadioButton rbMoneyThree;
    @ViewInject(R.id.tv_recharge_money_four)
    private RadioButton rbMoneyFour;
    @ViewInject(R.id.tv_recharge_money_five)
    private RadioButton rbMoneyFive;
    @ViewInject(R.id.et_recharge_money_six)
    private EditText etMoneyInput;

    @ViewInject(R.id.tv_ensur_pay_money)
    private TextView tvEnsurePay;

    @ViewInject(R.id.rl_choose_money_item)
    private RelativeLayout rlChooseMoneyItem;

    @ViewInject(R.id.tv_choose_money)
    private TextView tvChooseMoney;

    @ViewInject(R.id.tv_choose_money_activity)
    private TextView tvChooseMoneyActivity;
    @ViewInject(R.id.tv_choose_xunbaobi_activity)
    private TextView tvChooseXunbaobiActivity;

    @ViewInject(R.id.recharge_money_rule)
    private TextView tvRechargeRule;


    /**
     * Tier amounts as strings, filled by index from the server's activity_arr and parsed with
     * Integer.parseInt wherever they are compared.
     */
    private String moneyOne;
    private String moneyTwo;
    private String moneyThree;
    private String moneyFour;
    private String moneyFive;
    /**
     * The amount currently chosen: a tier value, the trimmed text typed into etMoneyInput, or "0"
     * just after the input box is touched.
     */
    private String selectedMoney;

    /**
     * Bonus values paired by index with the tier amounts, so xunbaobiThree belongs to moneyThree.
     */
    private String xunbaobiOne;
    private String xunbaobiTwo;
    private String xunbaobiThree;
    private String xunbaobiFour;
    private String xunbaobiFive;
    private String selectedXunbaobi;

    private IWXAPI wxApi;
    private WxPayBean wxPayBean;

    /**
     * Raw "alistr" string from the order response: an Alipay order string, or JSON that is parsed
     * into WxPayBean for WeChat.
     */
    private String payInfo;

    private static final int MSG_PAY = 1;


    /**
     * Balance passed in through the "MyMoney" intent extra; it is only displayed.
     */
    private String myMoney;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout llMessageNoticeTitle;


    /**
     * Stays null until a rechargedata reply with resultCode "1" arrives; the confirm button's tier
     * check is skipped while it is null.
     */
    RechargeInfoBean.DataBean rechargeData;



    @ViewInject(R.id.tv_home_page_left_option)
    private TextView tvHomePageLeftOption;
    /**
     * "1" selects Alipay and "3" selects WeChat; handlePayResponse branches on the same strings,
     * and Alipay is the default.
     */
    private String payType = "1";

    private boolean enabled = true;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any branch runs, which keeps the confirm button
            // from submitting the order twice.
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();   //操作意图
                switch (v.getId()) {
                    case R.id.recharge_money_rule:
                        intent.setClass(RechargeMoneyActivity.this, RechargerMoneyRealWebview.class);
                        startActivity(intent);    //开启活动
                        break;
                    // Each tier button clears every highlight first, then marks itself and copies
                    // its own amount and bonus into the selection and the summary text.
                    case R.id.tv_recharge_money_one:
                        resetMoneyBackgrounds();        // 恢复默认的背景
                        rbMoneyOne.setBackgroundResource(R.drawable.user_money_choose);
                        selectedMoney = moneyOne;
                        selectedXunbaobi = xunbaobiOne;
                        tvChooseMoneyActivity.setText(selectedMoney);
                        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                        break;
                    case R.id.tv_recharge_money_two:
                        resetMoneyBackgrounds();        // 恢复默认的背景
                        rbMoneyTwo.setBackgroundResource(R.drawable.user_money_choose);
                        selectedMoney = moneyTwo;
                        selectedXunbaobi = xunbaobiTwo;
                        tvChooseMoneyActivity.setText(selectedMoney);
                        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                        break;
                    case R.id.tv_recharge_money_three:
                        resetMoneyBackgrounds();        // 恢复默认的背景
                        rbMoneyThree.setBackgroundResource(R.drawable.user_money_choose);
                        selectedMoney = moneyThree;
                        selectedXunbaobi = xunbaobiThree;
                        tvChooseMoneyActivity.setText(selectedMoney);
                        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                        break;
                    case R.id.tv_recharge_money_four:
                        resetMoneyBackgrounds();        // 恢复默认的背景
                        rbMoneyFour.setBackgroundResource(R.drawable.user_money_choose);
                        selectedMoney = moneyFour;
                        selectedXunbaobi = xunbaobiFour;
                        tvChooseMoneyActivity.setText(selectedMoney);
                        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                        break;
                    case R.id.tv_recharge_money_five:
                        resetMoneyBackgrounds();        // 恢复默认的背景
                        rbMoneyFive.setBackgroundResource(R.drawable.user_money_choose);
                        selectedMoney = moneyFive;
                        selectedXunbaobi = xunbaobiFive;
                        tvChooseMoneyActivity.setText(selectedMoney);
                        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                        break;
                    // Switching the payment method only changes payType and the highlight; nothing
                    // is sent until the confirm button is pressed.
                    case R.id.tv_choose_pay_state:      //支付宝
                        payType = "1";
                        resetPayBackgrounds();      // 恢复支付方式的默认背景
                        tvPayAlipay.setBackgroundResource(R.drawable.user_pay_choose);
                        break;
                    case R.id.tv_choose_pay_state_wx:   // 微信
                        payType = "3";
                        resetPayBackgrounds();      // 恢复支付方式的默认背景
                        tvPayWx.setBackgroundResource(R.drawable.user_pay_choose);
                        break;
                    // Validation order: an empty selection, then zero, then an amount below 1,
                    // then the activity minimum. For example, right after the input is touched
                    // selectedMoney is "0", so the user gets the empty-amount dialog.
                    case R.id.tv_ensur_pay_money:
                        //这里分几个情况，第一种情况没有输入
                        if (selectedMoney == null || selectedMoney.isEmpty()) {
                            DialogUtils.dismissProcessDialog();
                            DialogUtils.showOneButtonFinishDialog("充值金额不能为空", null);
                        } else {
                            if (selectedMoney != null) {
                                // selectedAmount is set here, just before submitRecharge reads it
                                // for the Money parameter.
                                selectedAmount = Integer.parseInt(selectedMoney);
                            }
                            if (selectedAmount == 0) {
                                DialogUtils.showOneButtonFinishDialog("充值金额不能为空", null);
                            } else if (selectedMoney == null || selectedAmount < 1) {
                                DialogUtils.showOneButtonFinishDialog("1元起充", null);
                            } else if (rechargeData != null && rechargeData.getActivity() == 1) {

                                // This runs only while the activity flag is 1. An amount under the
                                // first tier opens a dialog that names moneyOne, and the order is
                                // submitted only if the user confirms there; at or above the first
                                // tier it is submitted directly.
                                if (selectedAmount < Integer.parseInt(moneyOne)) {
                                    DialogUtils.showRechargeDialog(RechargeMoneyActivity.this, moneyOne, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitRecharge();
                                        }
                                    }, null);

                                } else {
                                    submitRecharge();
                                }

                            } else {
                                submitRecharge();
                            }
                        }
                        break;
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                }
            }
        }
    };

    /**
     * The views must be injected before any init method runs, because each one dereferences
     * injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_money_activity);
        x.view().inject(this);
        initData();
        initViews();
        loadRechargeData();
        addClick();

    }


    /**
     * Posts the user ID and fills the tier fields from the reply. The progress dialog opened in
     * initData is closed as soon as the request starts, and again on success or error.
     */
    protected void loadRechargeData() {
        String userID = UserInfo.getInstance().getUserId();
        String url = AppConstants.httpsBaseUrl + "/chongzhi-log/rechargedata";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userID", userID);

        HttpUtils.post(params, new HttpUtils.HttpCallback() {

            @Override
            public void onStart() {
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                DialogUtils.dismissProcessDialog();
                handleRechargeResponse(json);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(HttpException e) {
                DialogUtils.dismissProcessDialog();
            }
        });

    }


    /**
     * resultCode "1" means success: the whole JSON is mapped with Gson and tiers 0 to 4 are read,
     * so activity_arr must hold at least five entries. Any other code only shows resultMessage in
     * a toast, and the tiers stay null.
     */
    protected void handleRechargeResponse(JSONObject json) {
        String resultCode = json.optString("resultCode");

        if (resultCode.equals("1")) {
            Gson gson = new Gson();
            RechargeInfoBean rechargeInfoBean = gson.fromJson(json.toString(), RechargeInfoBean.class);
            rechargeData = rechargeInfoBean.getData();
            List<RechargeInfoBean.DataBean.ActivityArrBean> activity_arr = rechargeData.getActivity_arr();
            // Activity flag 1 shows the tier row and hides the plain amount label; any other value
            // does the reverse.
            if (rechargeData.getActivity() == 1) {
                tvChooseMoney.setVisibility(View.GONE);
                rlChooseMoneyItem.setVisibility(View.VISIBLE);
            } else {
                tvChooseMoney.setVisibility(View.VISIBLE);
                rlChooseMoneyItem.setVisibility(View.GONE);
            }

            moneyOne = activity_arr.get(0).getMoney();
            moneyTwo = activity_arr.get(1).getMoney();
            moneyThree = activity_arr.get(2).getMoney();
            moneyFour = activity_arr.get(3).getMoney();
            moneyFive = activity_arr.get(4).getMoney();

            xunbaobiOne = activity_arr.get(0).getXunbaobi();
            xunbaobiTwo = activity_arr.get(1).getXunbaobi();
            xunbaobiThree = activity_arr.get(2).getXunbaobi();
            xunbaobiFour = activity_arr.get(3).getXunbaobi();
            xunbaobiFive = activity_arr.get(4).getXunbaobi();
            //默认选中金额活动
            selectedMoney = moneyFive;
            // The fifth tier is the default selection, but no button highlight changes here; only
            // the texts are refreshed.
            selectedXunbaobi = xunbaobiFive;
            refreshMoneyViews();
        } else {
            String resultMessage = json.optString("resultMessage");
            ToastUtils.showToast(resultMessage);
        }

    }

    /**
     * Pushes the loaded tier amounts onto the five buttons and the current selection onto the
     * summary labels; the bonus values appear only in the summary.
     */
    private void refreshMoneyViews() {
        rbMoneyOne.setText(moneyOne);
        rbMoneyTwo.setText(moneyTwo);
        rbMoneyThree.setText(moneyThree);
        rbMoneyFour.setText(moneyFour);
        rbMoneyFive.setText(moneyFive);
        tvChooseMoneyActivity.setText(selectedMoney);
        tvChooseXunbaobiActivity.setText(selectedXunbaobi);
    }


    /**
     * Runs before the tier request is sent. It opens the progress dialog that loadRechargeData
     * later closes and registers the WeChat API under the app ID that startWxPay reuses.
     */
    private void initData() {
        adjustTitleHeight(llMessageNoticeTitle);

        DialogUtils.showProcessDialog();

        rbMoneyFive.setClickable(true);

        Intent intent = getIntent();
        // Missing extra leaves myMoney null.
        myMoney = intent.getStringExtra("MyMoney");

        tvUserMoney.setText(myMoney);


        // 初始化微信支付信息
        wxApi = WXAPIFactory.createWXAPI(RechargeMoneyActivity.this, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);

    }

    private void initViews() {
        tvCenterTitle.setText("充值");
        tvHomePageLeftOption.setBackgroundResource(R.drawable.left_arrows);
        // The phone number is shown masked, never in full.
        tvUserPhone.setText(CommonUtils.maskMiddle(UserInfo.getInstance().getUserPhone()));

    }

    private void addClick() {
        tvHomePageLeftOption.setOnClickListener(clickListener);
        rbMoneyOne.setOnClickListener(clickListener);
        rbMoneyTwo.setOnClickListener(clickListener);
        rbMoneyThree.setOnClickListener(clickListener);
        rbMoneyFour.setOnClickListener(clickListener);
        rbMoneyFive.setOnClickListener(clickListener);
        tvPayAlipay.setOnClickListener(clickListener);
        tvPayWx.setOnClickListener(clickListener);
        tvEnsurePay.setOnClickListener(clickListener);
        tvRechargeRule.setOnClickListener(clickListener);


        // Touching the box clears it and resets the selection to "0". setText("") first fires
        // afterTextChanged with an empty string, and the next lines then overwrite selectedMoney
        // with "0".
        etMoneyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetMoneyBackgrounds();
                etMoneyInput.setCursorVisible(true);
                etMoneyInput.setBackgroundResource(R.drawable.user_money_choose);
                etMoneyInput.setText("");
                selectedMoney = "0";
                selectedXunbaobi = "0";
                tvChooseMoneyActivity.setText(selectedMoney);
                tvChooseXunbaobiActivity.setText(selectedXunbaobi);
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and opens the keyboard.
                return false;
            }
        });


        etMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text replaces selectedMoney on every edit, so confirming uses whatever is
                // in the box at that moment.
                selectedMoney = etMoneyInput.getText().toString().trim();
                //判断规则
                if (!selectedMoney.isEmpty() && moneyOne != null) {
                    int money = Integer.parseInt(selectedMoney);
                    int rechargeOne = Integer.parseInt(moneyOne);
                    int rechargeTwo = Integer.parseInt(moneyTwo);
                    int rechargeThree = Integer.parseInt(moneyThree);
                    int rechargeFour = Integer.parseInt(moneyFour);
                    int rechargeFive = Integer.parseInt(moneyFive);


                    tvChooseMoneyActivity.setText(selectedMoney);
                    // Picks the highest tier the amount reaches. With tiers 10, 50, 100, 200 and
                    // 500, typing 120 meets 100 but not 200, so xunbaobiThree is shown; typing 5
                    // shows "0".
                    if (money < rechargeOne || money == 0) {
                        tvChooseXunbaobiActivity.setText("0");
                    } else if (money >= rechargeOne && money < rechargeTwo) {
                        tvChooseXunbaobiActivity.setText(xunbaobiOne);
                    } else if (money >= rechargeTwo && money < rechargeThree) {
                        tvChooseXunbaobiActivity.setText(xunbaobiTwo);
                    } else if (money >= rechargeThree && money < rechargeFour) {
                        tvChooseXunbaobiActivity.setText(xunbaobiThree);
                    } else if (money >= rechargeFour && money < rechargeFive) {
                        tvChooseXunbaobiActivity.setText(xunbaobiFour);
                    } else if (money >= rechargeFive) {
                        tvChooseXunbaobiActivity.setText(xunbaobiFive);
                    }
                } else {
                    // No amount typed, or no tiers loaded (their request failed or is still
                    // under way): no bonus.
                    tvChooseXunbaobiActivity.setText("0");
                    tvChooseMoneyActivity.setText(selectedMoney.isEmpty() ? "0" : selectedMoney);

                }


            }
        });


    }


    /**
     * Integer amount sent as Money; only the confirm handler assigns it.
     */
    int selectedAmount = 0;

    /**
     * 提交充值金额
     */
    protected void submitRecharge() {

        // This progress dialog is closed in handlePayResponse or onError.
        DialogUtils.showProcessDialog();
        String userID = UserInfo.getInstance().getUserId();


        String url = AppConstants.httpsBaseUrl + "/pay/chongzhi";
        RequestParams params = new RequestParams(url);
        // Money is sent as the decimal string of selectedAmount, together with payType and the
        // user ID.
        params.addBodyParameter("Money", "" + selectedAmount);
        params.addBodyParameter("payType", payType);
        params.addBodyParameter("userID", userID);

        HttpUtils.post(params, new HttpUtils.HttpCallback() {

            @Override
            public void onStart() {


            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject json) {

                handlePayResponse(json);

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(HttpException e) {
                DialogUtils.dismissProcessDialog();
            }
        });

    }

    /**
     * On resultCode "1" the order string goes to the SDK that matches payType; otherwise the
     * server message is shown in a toast. The dialog is closed first either way.
     */
    protected void handlePayResponse(JSONObject json) {

        DialogUtils.dismissProcessDialog();
        Gson gson = new Gson();
        String resultCode = json.optString("resultCode");
        if (resultCode.equals("1")) {

            // Reads one field for both methods; its format depends on payType.
            payInfo = json.optString("alistr");
            if (payType.equals("1")) {
                // 如果是支付宝支付
                startAliPay(payInfo);

            } else if (payType.equals("3")) {
                // 如果是微信支付
                wxPayBean = gson.fromJson(payInfo, WxPayBean.class);
                startWxPay(wxPayBean);

            }

        } else {
            String resultMessage = json.optString("resultMessage");
            ToastUtils.showToast(resultMessage);
        }


    }


    /**
     * 支付宝支付
     */
    private void startAliPay(final String payInfo) {


        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a
                // separate thread and hands back its result string.
                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                String result = alipay.pay(payInfo, true);

                // The result goes back through payHandler so that the toasts and finish() run on
                // the main thread.
                Message msg = new Message();
                msg.what = MSG_PAY;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created on the main thread as a field initializer, so handleMessage runs there. Status
     * "9000" closes the screen, "8000" reports that the result is pending, and anything else is
     * treated as failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {   //支付成功
                        Toast.makeText(RechargeMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(RechargeMoneyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RechargeMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 调用微信支付
     */
    public void startWxPay(WxPayBean wxPayBean) {

        // Stores "3" in the shared static AppConstants.wxPaySource before sending, so code that
        // reads it after the payment sees this screen's value.
        AppConstants.wxPaySource = "3";

        PayReq req = new PayReq();

        req.appId = AppConstants.wechatAppId;
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        // WeChat app payments take the fixed package value "Sign=WXPay"; the other fields come
        // from the server's order.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        req.sign = wxPayBean.getSign();

        // Relies on wxApi having been created and registered in initData.
        wxApi.sendReq(req);
    }


    /**
     * 恢复充值金额的默认背景
     */
    private void resetMoneyBackgrounds() {
        // Also hides the input box's cursor, so choosing a tier button visibly takes focus styling
        // away from the typed amount.
        etMoneyInput.setCursorVisible(false);   //隐藏光标
        rbMoneyOne.setBackgroundResource(R.drawable.user_money_no_choose);
        rbMoneyThree.setBackgroundResource(R.drawable.user_money_no_choose);
        rbMoneyTwo.setBackgroundResource(R.drawable.user_money_no_choose);
        rbMoneyFive.setBackgroundResource(R.drawable.user_money_no_choose);
        etMoneyInput.setBackgroundResource(R.drawable.user_money_no_choose);
        rbMoneyFour.setBackgroundResource(R.drawable.user_money_no_choose);


    }


    /* 点击editText以外的位置将输入法软键盘和光标同时取消掉
	 * 在Activity中重写dispatchTouchEvent方法判断点击的是否是editText。
	 * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each touch gesture is tested once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());       //调用方法进行隐藏
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows a tap.
        return super.dispatchTouchEvent(ev);
    }

    //判断点击的是否是edittext
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch falls outside its window
        // bounds. The comparisons are strict, so with left 100 and width 200 a touch at x 300
        // counts as outside.
        if (v != null && (v instanceof EditText)) {     //如果是
            //获取editText的坐标   获取当前x,y的坐标
            int[] location = {0, 0};
            //isOutside  默认是false
            boolean isOutside = false;
            //查看编辑框在窗口中的坐标
            v.getLocationInWindow(location);
            //获取坐标
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断ev的坐标是否在edittext范围内
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                isOutside = false;
            } else {
                isOutside = true;
            }
            return isOutside;
        }
        return false;
    }

    //获取输入法管理器   隐藏输入法
    private void hideKeyboard(IBinder token) {
        // A null token, such as from a detached view, leaves the keyboard untouched.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 恢复支付方式的默认背景
     */
    private void resetPayBackgrounds() {

        // Both methods are cleared so that the caller can then highlight only the chosen one.
        tvPayAlipay.setBackgroundResource(R.drawable.user_pay_no_choose);
        tvPayWx.setBackgroundResource(R.drawable.user_pay_no_choose);
    }
}
