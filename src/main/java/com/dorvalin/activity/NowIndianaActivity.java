/*
 * Payment screen for one order. On every resume it posts the order number, the chosen red packet
 * id and the user id to the pay-detail endpoint, then fills the total, pay price, coin balance and
 * red-packet views from the parsed OrderDetailsBean. Clicks on the method options set payType ("1"
 * Alipay, "2" treasure coins, "3" WeChat), and the red-packet picker's result replaces hongbaoId
 * so the next reload prices the order with it. The pay button posts to the pay endpoint, and
 * handlePayResponse then branches on payType. Alipay runs PayTask on a worker thread and reports
 * through payHandler, coins go straight to PaymentSuccessActivity, and WeChat sends a PayReq built
 * from the returned JSON.
 */
package com.dorvalin.activity;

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
import com.dorvalin.base.BaseActivity;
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

/**
 * 立即夺宝
 */
public class NowIndianaActivity extends BaseActivity {

	// 显示总金额
	@ViewInject(R.id.tv_now_indiana_total_num)
	private TextView totalMoneyText;
	// 显示实际支付金额
	@ViewInject(R.id.tv_payment_method_duobao5)
	private TextView payPriceText;
	/**
	 * Title bar container whose height adjustTitleHeight sets in initData.
	 */
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout statusBarLayout;
	//点击支付的布局
	@ViewInject(R.id.rl_payment_duo_bao)
	private RelativeLayout payLayout;
	//显示支付标题
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	//显示寻宝币的数量
	@ViewInject(R.id.tv_payment_method_duobao3)
	private TextView duobaobiText;
	//寻宝币支付
	@ViewInject(R.id.tv_payment_method_duobao6)
	private TextView duobaoPayOption;
	//支付宝支付
	@ViewInject(R.id.tv_payment_method_alipay4)
	private TextView alipayOption;
	//微信支付
	@ViewInject(R.id.tv_payment_method_weixin4)
	private TextView wechatOption;
	//寻宝币的充值
	@ViewInject(R.id.tv_payment_method_duobao4)
	private TextView rechargeButton;
	//返回键
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backButton;
	//红包选择的线性布局
	@ViewInject(R.id.rl_payment_method_hongbao)
	private LinearLayout redPacketLayout;
	//可用红包个数的显示
	@ViewInject(R.id.tv_redpac_can_use)
	private TextView redPacketCountText;
	//红包金额的显示
	@ViewInject(R.id.tv_redpac_money)
	private TextView redPacketMoneyText;
	/**
	 * Unit label shown and hidden together with redPacketMoneyText.
	 */
	@ViewInject(R.id.tv_redpac_yuan)
	private TextView redPacketYuanText;

	// 用于判断选择的是哪种方式支付
	private String payType = "1";
	//红包id
	private String hongbaoId = "0";
	/**
	 * Created and registered with the WeChat app id in initData, and used by payWithWechat to send
	 * the PayReq.
	 */
	private IWXAPI wxApi;
	/**
	 * Parsed from the pay response's "alistr" field when payType is "3".
	 */
	private WxPayBean wxPayBean;
	
	/**
	 * Read from the "Orderno" extra; it is sent with the detail request, the pay request and the
	 * red-packet picker.
	 */
	private String orderNo;
	private String goodName;
	/**
	 * Total as text, copied from the detail response; it is passed on as the "Money" extra to the
	 * success screen.
	 */
	private String money;
	/**
	 * Amount to pay after the red packet, as text, copied from the detail response.
	 */
	private String payPrice;
	//寻宝币是否足够支付，0为不足
	private int isSupper;
	/**
	 * Last successfully parsed detail response; it stays null until the first reload succeeds.
	 */
	private OrderDetailsBean orderDetails;
	/**
	 * Raw "alistr" string from the pay response. For Alipay it is the order string given to
	 * PayTask; for WeChat it is JSON for WxPayBean.
	 */
	private String alipayStr;
	/**
	 * Coin balance as text; it is handed to the recharge screen as "MyMoney".
	 */
	private String duobaobi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views must be injected after the layout is set, or the injected fields stay null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowindianaactivity);
		x.view().inject(this);// xutils注入控件
		// initData runs before addClick and before onResume's reload, because loadOrderDetail
		// needs orderNo from the intent.
		initData();
		addClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back, for example after recharging or picking a red
		// packet, so the balance, pay price and isSupper are current.
		loadOrderDetail();
	}

	/**
	 * Shows the progress dialog. Its callback dismisses it in every path, because onFinished does
	 * nothing.
	 */
	private void loadOrderDetail() {
		DialogUtils.showProcessDialog();
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/order/getpaydetail");
		params.addBodyParameter("OrderNo", orderNo);
		params.addBodyParameter("hongbaoId", hongbaoId);
		// Type is always sent as "1" here.
		params.addBodyParameter("Type","1");
		params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
		
		HttpUtils.post(params, new HttpUtils.HttpCallback() {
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
			public void onSuccess(JSONObject json) {
				handleOrderDetail(json);
			}

			@Override
			public void onError(HttpException e) {
				DialogUtils.dismissProcessDialog();
			}
		});
	}

	/**
	 * If resultCode is anything other than "1", the dialog closes and every field and view keeps
	 * its earlier value.
	 */
	private void handleOrderDetail(JSONObject json) {
		String resultCode = json.optString("resultCode");
		if (!"1".equals(resultCode)) {
			DialogUtils.dismissProcessDialog();
			return;
		}

		Gson gson = new Gson();
		// The whole response object is mapped onto the bean, not just a nested part.
		orderDetails = gson.fromJson(json.toString(), OrderDetailsBean.class);
		isSupper = orderDetails.getIssupper();
		
		// The server's red packet id overwrites the local one, so the next pay request uses what
		// the server applied. Appending "" turns the value into text, for example a money of 10
		// shows as "10元".
		hongbaoId = orderDetails.getHongbaoId()+"";
		payPrice = orderDetails.getPayPrice()+"";
		money = orderDetails.getMoney()+"";
		duobaobi = orderDetails.getDuobaobi()+"";
		totalMoneyText.setText(money + "元");
		payPriceText.setText(payPrice);
		duobaobiText.setText(orderDetails.getDuobaobi() + "个");
		// The red packet count is compared as the string "0". When it is zero, the amount and unit
		// views are hidden rather than left showing an old value.
		if (orderDetails.getHongbaonum().equals("0")) {// 如果没有红包
			redPacketCountText.setText("暂无可用红包");
			redPacketMoneyText.setVisibility(View.GONE);
			redPacketYuanText.setVisibility(View.GONE);
		} else {
			redPacketMoneyText.setVisibility(View.VISIBLE);
			redPacketYuanText.setVisibility(View.VISIBLE);
			redPacketMoneyText.setText(orderDetails.getRedPacket() + "");
			redPacketCountText.setText(orderDetails.getHongbaonum() + "个可用红包");
		}
		DialogUtils.dismissProcessDialog();
	}
	
	private void addClick(){
		payLayout.setOnClickListener(clickListener);
		duobaoPayOption.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);
		alipayOption.setOnClickListener(clickListener);
		wechatOption.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		redPacketLayout.setOnClickListener(clickListener);
	}
	
	private void initData(){
		// Adjusts the title bar for the status bar before any data is shown.
		adjustTitleHeight(statusBarLayout);
		//接收上个界面传过来的数据
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("Orderno");
		goodName = intent.getStringExtra("GoodName");
		titleText.setText("支付");
		// The same app id is used here and in each PayReq, so the two must match.
		wxApi = WXAPIFactory.createWXAPI(this,AppConstants.wechatAppId,false);
		wxApi.registerApp(AppConstants.wechatAppId);
	}

	// 监听事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The dialog opened here is closed in handlePayResponse or in the request's onError.
			case R.id.rl_payment_duo_bao:// 点击支付按钮
				DialogUtils.showProcessDialog();
				requestPay();
				break;
			case R.id.tv_payment_method_duobao6:// 点击夺宝币支付
				// isSupper is 0 both when the server reports too few coins and before the first
				// detail reload succeeds, so coin payment cannot be chosen until the data has
				// loaded.
				if (isSupper == 0) {
					DialogUtils.showOneButtonFinishDialog("您的金币不足", null);
					return;
				}
				//选择夺宝币支付
				duobaoPayOption.setBackgroundResource(R.drawable.bg_payment_method_select);
				alipayOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				wechatOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				// The selection only changes payType and the highlighted option; nothing is sent
				// until the pay button is tapped.
				payType = "2";
				
				break;
			case R.id.tv_payment_method_duobao4:// 点击充值夺宝币
				Intent intent = new Intent();
				// Passes the balance text from the last reload; it is null if no reload has
				// succeeded.
				intent.putExtra("MyMoney", duobaobi);
				intent.setClass(NowIndianaActivity.this, RechargeMoneyActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_payment_method_alipay4:// 点击支付宝支付
				//选择支付宝支付
				duobaoPayOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				alipayOption.setBackgroundResource(R.drawable.bg_payment_method_select);
				wechatOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				// "1" is also payType's starting value, so Alipay is used when no option has been
				// tapped.
				payType = "1";
				break;
			case R.id.tv_payment_method_weixin4:// 点击微信支付
				wechatOption.setBackgroundResource(R.drawable.bg_payment_method_select);
				alipayOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				duobaoPayOption.setBackgroundResource(R.drawable.bg_payment_method_no_select);
				payType = "3";
				break;
			case R.id.tv_home_page_left_option:// 点击返回按钮
				finish();
				break;
			case R.id.rl_payment_method_hongbao:// 点击红包布局
				Intent redPacketIntent =  new Intent(NowIndianaActivity.this, MyMoneyRedPacketActivity.class);
				redPacketIntent.putExtra("mFrom", "normal_pay");
				redPacketIntent.putExtra("Source", "0");
				redPacketIntent.putExtra("orderNo", orderNo);
				//用于判断其他activity是否返回选择的结果
				startActivityForResult(redPacketIntent, 1001);//判断返回页面是否有选择的结果
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回红包结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without a result. A selection is taken only when
		// "choose" is exactly "yes".
		if(data != null && "yes".equals(data.getStringExtra("choose"))){
			// The new id takes effect on the reload in onResume, which follows this callback.
			hongbaoId = data.getStringExtra("id");
			redPacketMoneyText.setText(data.getStringExtra("price"));
		}
	}

	/**
	 * 支付
	 */
	private void requestPay() {
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/pay/index");
		params.addBodyParameter("OrderNo", orderNo);
		params.addBodyParameter("payType", payType);//支付方式
		params.addBodyParameter("hongbaoId", hongbaoId);
		params.addBodyParameter("userID", UserInfo.getInstance().getUserId());

		HttpUtils.post(params, new HttpUtils.HttpCallback() {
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
			public void onSuccess(JSONObject json) {
				handlePayResponse(json);
			}

			@Override
			public void onError(HttpException e) {
				DialogUtils.dismissProcessDialog();
			}
		});
	}

	// 处理支付中心返回的数据
	private void handlePayResponse(JSONObject json) {
		// The dialog is closed before branching, so no payment path leaves it open.
		DialogUtils.dismissProcessDialog();
		String resultCode = json.optString("resultCode");
		if (!"1".equals(resultCode)) {
			DialogUtils.dismissProcessDialog();
			DialogUtils.showOneButtonFinishDialog(json.optString("resultMessage"), null);
			return;
		}
		// payType is read at response time, so it reflects the option selected when the pay button
		// was tapped, unless it was changed while the request was in flight.
		if ("1".equals(payType)) {
			alipayStr = json.optString("alistr");
			// 使用支付宝支付
			payWithAlipay();
		} else if ("2".equals(payType)) { // 使用夺宝币支付
			// paymentIntent is a field shared with payHandler. Extras are put again on each use,
			// so earlier values are overwritten.
			paymentIntent.putExtra("payType", payType);
			paymentIntent.putExtra("Money", money);
			paymentIntent.putExtra("GoodName", goodName);
			paymentIntent.setClass(this, PaymentSuccessActivity.class);
			startActivity(paymentIntent);
			finish();
		} else if ("3".equals(payType)) { // 使用微信支付
			alipayStr = json.optString("alistr");
			Gson gson = new Gson();
			// The WeChat parameters arrive as a JSON string under the same "alistr" key that
			// Alipay uses.
			wxPayBean = gson.fromJson(alipayStr, WxPayBean.class);
			payWithWechat(wxPayBean);
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the result is
	 * handed back to the main thread through payHandler.
	 */
	public void payWithAlipay() {
		final String payInfo =alipayStr;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(NowIndianaActivity.this);
				DialogUtils.dismissProcessDialog();
				// 调用支付接口
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The message carries the raw result string, which PayResult parses on the main
				// thread.
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	Intent paymentIntent = new Intent();

	// 处理支付结果
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.parse();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(NowIndianaActivity.this,"支付成功", Toast.LENGTH_SHORT).show();
					paymentIntent.putExtra("payType", payType);
					paymentIntent.putExtra("Money", money);
					paymentIntent.putExtra("GoodName", goodName);
					paymentIntent.setClass(NowIndianaActivity.this, PaymentSuccessActivity.class);
					startActivity(paymentIntent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(NowIndianaActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NowIndianaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Tag that lets handleMessage recognise Alipay result messages.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * 根据返回来的信息，然后调用
	 */
	public void payWithWechat(WxPayBean param) {
		// Copies payType, money and goodName into static AppConstants fields under these
		// unrelated names before handing off to WeChat. Anything reading them back must use the
		// same mapping.
		AppConstants.wxPayType = payType;
		AppConstants.wxPayMoney = money;
		AppConstants.wxPayGoodName = goodName;
		// The source flag is fixed to "1" for this screen's WeChat payments.
		AppConstants.wxPaySource="1";
		PayReq req = new PayReq();
		req.appId = AppConstants.wechatAppId;
		req.partnerId = param.getPartnerid();
		req.prepayId = param.getPrepayid();
		// Fixed package value, while every other signed field comes from the server response.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = param.getNoncestr();
		req.timeStamp = param.getTimestamp();
		req.sign = param.getSign();
		wxApi.sendReq(req);
	}
}
