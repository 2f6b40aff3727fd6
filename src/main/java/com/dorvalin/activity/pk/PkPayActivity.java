/*
 * Pays for a PK order using Alipay, coin balance or WeChat, with an optional red packet applied.
 * Each onResume posts to /order/getpaydetail with the order number and the current red packet id,
 * and parseDetail fills the amounts from the reply. Tapping a method sets payType, and the confirm
 * button posts it to /pay/pk. handlePayResult then hands the server's string to Alipay, parses it
 * into a WeChat request, or goes straight to the success screen when paying with coins. Alipay
 * runs on a worker thread and sends its result back to payHandler on the main thread.
 */
package com.dorvalin.activity.pk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvalin.R;
import com.dorvalin.activity.MyMoneyRedPacketActivity;
import com.dorvalin.activity.PaymentSuccessActivity;
import com.dorvalin.activity.RechargeMoneyActivity;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.OrderDetailsBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.WxPayBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.demo.PayResult;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PkPayActivity extends SwipeBackActivity {

    @ViewInject(R.id.tv_payment_method_duobao6)
    private TextView coinPayView;
    @ViewInject(R.id.tv_payment_method_alipay4)
    private TextView alipayView;
    @ViewInject(R.id.tv_payment_method_weixin4)
    private TextView weixinView;
    @ViewInject(R.id.tv_payment_method_duobao4)
    private TextView rechargeView;
    @ViewInject(R.id.tv_payment_method_duobao5)
    private TextView payPriceText;
    @ViewInject(R.id.tv_payment_method_duobao3)
    private TextView coinCountText;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.rl_payment_method_hongbao)
    private LinearLayout redPacketLayout;
    @ViewInject(R.id.tv_redpac_can_use)
    private TextView redPacketTipText;
    @ViewInject(R.id.tv_redpac_money)
    private TextView redPacketMoneyText;
    @ViewInject(R.id.tv_redpac_yuan)
    private TextView redPacketYuanText;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;

    private String orderNo;
    private String goodName;
    private String duobaoCoinStr;
    /**
     * Filled from getIssupper in parseDetail; a value of 0 stops coin payment from being chosen.
     */
    private int coinBalance;
    private String money;
    private String payPrice;
    private OrderDetailsBean orderDetails;
    private IWXAPI wxApi;
    private WxPayBean wxPayBean;
    private String alipayStr;

    @ViewInject(R.id.rl_payment_duo_bao)
    private RelativeLayout confirmPayLayout;
    @ViewInject(R.id.tv_now_indiana_total_num)
    private TextView totalNumText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;

    /**
     * "1" is Alipay, "2" is coin balance and "3" is WeChat, as handlePayResult reads them; Alipay
     * is the default when nothing is tapped.
     */
    private String payType = "1";
    /**
     * "0" is sent until a red packet id arrives, either from the server in parseDetail or from the
     * picker in onActivityResult.
     */
    private String hongbaoIdValue = "0";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_pay);
        x.view().inject(this);
        initView();
        addClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means that, after returning from the red packet picker or the
        // recharge screen, the detail is fetched again. Because onActivityResult runs before
        // onResume, a newly chosen red packet id is already in hongbaoIdValue for this request.
        loadPayDetail();
    }

    private void loadPayDetail() {
        // Closed in both branches of parseDetail or in onError; onFinished does not close it.
        DialogUtils.showProcessDialog();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/order/getpaydetail");
        params.addBodyParameter("OrderNo", orderNo);
        params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        params.addBodyParameter("Type", "2");
        params.addBodyParameter("hongbaoId", hongbaoIdValue);
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                parseDetail(result);
            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    private void parseDetail(JSONObject result) {
        // Any resultCode other than "1" only closes the dialog, so the amounts shown stay as they
        // were.
        if (!"1".equals(result.optString("resultCode"))) {
            DialogUtils.dismissProcessDialog();
        } else {
            orderDetails = new Gson().fromJson(result.toString(), OrderDetailsBean.class);
            // The numeric fields are turned into strings by appending "", so that they can be
            // shown and passed on as extras later.
            coinBalance = orderDetails.getIssupper();
            hongbaoIdValue = orderDetails.getHongbaoId() + "";// 红包 id
            payPrice = orderDetails.getPayPrice() + "";
            money = orderDetails.getMoney() + "";// 现金金额
            duobaoCoinStr = orderDetails.getDuobaobi() + "";// 多宝币

            totalNumText.setText(money + "元");
            payPriceText.setText(payPrice);
            coinCountText.setText(orderDetails.getDuobaobi() + "个");

            // The available count comes back as a string, so "0" is compared as text to hide the
            // amount views.
            if (orderDetails.getHongbaonum().equals("0")) {//可用红包个数
                redPacketTipText.setText("暂无可用红包");
                redPacketMoneyText.setVisibility(View.GONE);
                redPacketYuanText.setVisibility(View.GONE);
            } else {
                redPacketMoneyText.setVisibility(View.VISIBLE);
                redPacketYuanText.setVisibility(View.VISIBLE);
                redPacketMoneyText.setText(orderDetails.getRedPacket() + "");//红包
                redPacketTipText.setText(orderDetails.getHongbaonum() + "个可用红包");
            }
            DialogUtils.dismissProcessDialog();
        }
    }

    private void addClick() {
        confirmPayLayout.setOnClickListener(clickListener);
        coinPayView.setOnClickListener(clickListener);
        rechargeView.setOnClickListener(clickListener);
        alipayView.setOnClickListener(clickListener);
        weixinView.setOnClickListener(clickListener);
        leftOption.setOnClickListener(clickListener);
        redPacketLayout.setOnClickListener(clickListener);
    }


        /**  控件的引用及View 的展示
         * */

    private void initView() {
        adjustTitleHeight(titleLayout);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        goodName = intent.getStringExtra("name");

        centerTitle.setText("支付");
        // The app id is registered here, once, before startWxPay sends any request through wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
        wxApi.registerApp(AppConstants.wechatAppId);


    }


        /**  点击红包后的数据接收及展示
         */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any returning result with "choose" set to "yes"
        // replaces the red packet id and the amount shown, and the reload in onResume then sends
        // that id.
        if (data != null && "yes".equals(data.getStringExtra("choose"))) {
            hongbaoIdValue = data.getStringExtra("id");
            redPacketMoneyText.setText(data.getStringExtra("price"));
        }
    }


        /** 点击支付后数据提交或接收及响应的处理
         */
    private void submitPay() {
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/pay/pk");
        params.addBodyParameter("OrderNo", orderNo);
        // Sends whichever method was tapped last, or "1" if none was.
        params.addBodyParameter("payType", payType);
        params.addBodyParameter("hongbaoId", hongbaoIdValue);
        params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                handlePayResult(result);
            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }


    private void handlePayResult(JSONObject result) {
        DialogUtils.dismissProcessDialog();
        if ("1".equals(result.optString("resultCode"))) {
            // On success the reply is handled by payType: Alipay gets the "alistr" string, WeChat
            // gets the same field parsed as JSON, and coins need no client step.
            if ("1".equals(payType)) {
                alipayStr = result.optString("alistr");
                startAlipay();
            } else if ("2".equals(payType)) {
                // Coin payment is settled by the server, so the success screen opens at once and
                // this screen closes.
                payIntent.putExtra("payType", payType);
                payIntent.putExtra("Money", money);
                payIntent.putExtra("GoodName", goodName);
                payIntent.setClass(PkPayActivity.this, PaymentSuccessActivity.class);
                startActivity(payIntent);
                finish();
            } else if ("3".equals(payType)) {
                alipayStr = result.optString("alistr");
                // For WeChat the "alistr" field holds the JSON that is parsed into WxPayBean.
                wxPayBean = new Gson().fromJson(alipayStr, WxPayBean.class);
                startWxPay(wxPayBean);
            }
        } else {
            DialogUtils.dismissProcessDialog();
            // On failure the server's resultMessage is shown in a dialog.
            DialogUtils.showOneButtonFinishDialog(result.optString("resultMessage"), null);
        }

    }


    /**  各个支付的点击响应
      */

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击红包
                case R.id.rl_payment_method_hongbao:
                    // Opened with request code 1000; the choice comes back through
                    // onActivityResult.
                    Intent intent = new Intent(PkPayActivity.this, MyMoneyRedPacketActivity.class);
                    intent.putExtra("mFrom", "pk_pay");
                    intent.putExtra("Source", "1");
                    intent.putExtra("orderNo", orderNo);
                    startActivityForResult(intent, 1000);
                    break;

                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                // 提交支付
                case R.id.rl_payment_duo_bao:
                    // The dialog stays up until handlePayResult or onError closes it.
                    DialogUtils.showProcessDialog();
                    submitPay();
                    break;
                case R.id.tv_payment_method_alipay4:
                    alipayView.setBackgroundResource(R.drawable.bg_payment_method_select);
                    coinPayView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                    weixinView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                    payType = "1";
                    break;
                case R.id.tv_payment_method_weixin4:
                    weixinView.setBackgroundResource(R.drawable.bg_payment_method_select);
                    alipayView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                    coinPayView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                    payType = "3";
                    break;
                case R.id.tv_payment_method_duobao6:
                    // With a zero balance a warning is shown and the earlier payType and
                    // highlights stay unchanged.
                    if (coinBalance == 0) {
                        DialogUtils.showOneButtonFinishDialog("您的金币不足", null);
                    } else {
                        coinPayView.setBackgroundResource(R.drawable.bg_payment_method_select);
                        alipayView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                        weixinView.setBackgroundResource(R.drawable.bg_payment_method_no_select);
                        payType = "2";
                    }
                    break;
                case R.id.tv_payment_method_duobao4:
                    Intent rechargeIntent = new Intent();
                    // Passes the coin count string from the last detail load, which is null before
                    // the first successful load.
                    rechargeIntent.putExtra("MyMoney", duobaoCoinStr);
                    rechargeIntent.setClass(PkPayActivity.this, RechargeMoneyActivity.class);
                    startActivity(rechargeIntent);
                    break;

            }
        }
    };

    /**
     * One shared Intent is filled and started by both the coin and the Alipay success paths.
     */
    Intent payIntent = new Intent();

    /**
     * Created during construction on the main thread, so handleMessage runs there even though the
     * payment thread is the one that sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_MSG_WHAT:
                    // 支付宝
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 解析支付结果
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表返回成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PkPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        payIntent.putExtra("payType", payType);
                        payIntent.putExtra("Money", money);
                        payIntent.putExtra("GoodName", goodName);
                        payIntent.setClass(PkPayActivity.this, PaymentSuccessActivity.class);
                        startActivity(payIntent);
                        finish();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result only shows a toast, and the user stays on this
                            // screen.
                            Toast.makeText(PkPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PkPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
            }
        }
    };

    private static final int ALIPAY_MSG_WHAT = 1;

    /**  支付宝支付
     */
    public void startAlipay() {
        // Copied into a final local so the worker thread uses the string as it was when this call
        // was made.
        final String payInfo = alipayStr;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PkPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = ALIPAY_MSG_WHAT;
                msg.obj = result;
                // The raw result string goes back through payHandler, because the toasts and
                // startActivity must run on the main thread.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    public void startWxPay(WxPayBean wxPayBean) {
        // Stores payType, money and goodName in AppConstants static fields under these names,
        // with wxPaySource "1". Anything reading them after the WeChat result gets these values.
        AppConstants.wxPayType = payType;
        AppConstants.wxPayMoney = money;
        AppConstants.wxPayGoodName = goodName;
        AppConstants.wxPaySource = "1";

        PayReq payReq = new PayReq();
        payReq.appId = AppConstants.wechatAppId;
        payReq.partnerId = wxPayBean.getPartnerid();
        payReq.prepayId = wxPayBean.getPrepayid();
        // A fixed value that the WeChat SDK expects for app payments; the other fields come from
        // the server's reply.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = wxPayBean.getNoncestr();
        payReq.timeStamp = wxPayBean.getTimestamp();
        payReq.sign = wxPayBean.getSign();
        // This activity stays open after sending; nothing here handles the WeChat result.
        wxApi.sendReq(payReq);
    }
}
