/*
 * Receipt screen that reads payType, Money and GoodName from its intent and shows the goods name,
 * the amount and the payment method. initViews must run before updatePaymentView, since it binds
 * the views and reads the extras that updatePaymentView uses. Both the back button and the
 * hardware back key call finishAllExceptMain.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付成功界面
 *
 */
public class PaymentSuccessActivity extends SwipeBackActivity {
    //支付方式
    private String payType;
    //支付金额
    private String money;
    //商品名称
    private String goodName;
    //返回键
	private TextView backButton;
	//显示支付标签
	private TextView titleText;
	/**
	 * Coin-related views, shown only when payType is "2".
	 */
	private TextView xunBaoBiText;
	private TextView paymentPicText;
	private TextView payNameText;
	private TextView payNumberText;
	private TextView payMethodText;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout statusBarLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		setContentView(R.layout.payment_successful_activity);
		initViews();
		addClick();
		updatePaymentView();
	}

	/**
	 * When payType is not "1", "2" or "3", the amount and method views keep their layout defaults.
	 */
	private void updatePaymentView(){
		//1-支付宝支付 2-寻宝币支付 3-微信支付
		if("1".equals(payType)){
			xunBaoBiText.setVisibility(View.GONE);
			paymentPicText.setVisibility(View.GONE);
			// Money arrives as text, such as "10", and is parsed and then reformatted with the
			// shared decimal format. Text that does not parse as a number throws here.
			payNumberText.setText(CommonUtils.createDecimalFormat().format(Double.parseDouble(money)));
            payMethodText.setText("支付宝支付");
		}else if("2".equals(payType)){
			xunBaoBiText.setVisibility(View.VISIBLE);
			paymentPicText.setVisibility(View.VISIBLE);
			// Coin amounts are shown as they arrived, without the decimal format.
			payNumberText.setText(money);
			payMethodText.setText("寻宝币支付");
		}else if("3".equals(payType)){
			xunBaoBiText.setVisibility(View.GONE);
			paymentPicText.setVisibility(View.GONE);
			payNumberText.setText(CommonUtils.createDecimalFormat().format(Double.parseDouble(money)));
			payMethodText.setText("微信支付");
		}
	}
	
	private void initViews(){
        adjustTitleHeight(statusBarLayout);
		payNameText = (TextView) findViewById(R.id.tv_pay_success_name);
		Intent intent = getIntent();
		payType = intent.getStringExtra("payType");
        //money 从NowIndianaActivity（立即夺宝页面） 中以字符串形式传递过来数据。可在立即夺宝中查看。
		money = intent.getStringExtra("Money");
		goodName = intent.getStringExtra("GoodName");
		payNameText.setText(goodName);
		//返回键
		backButton = (TextView) findViewById(R.id.tv_home_page_left_option);
		//显示支付
		titleText = (TextView) findViewById(R.id.tv_home_page_ceter_option);
		titleText.setText("支付详情");
		xunBaoBiText = (TextView) findViewById(R.id.tv_xun_bao_bi);
		paymentPicText = (TextView) findViewById(R.id.tv_payment_pic);
		payNumberText = (TextView) findViewById(R.id.tv_pay_success_number);
		payMethodText = (TextView) findViewById(R.id.tv_pay_success_method);
	}
	
	private void addClick(){
		backButton.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes every activity except the main one, rather than just this screen.
			BaseAplication.getInstance().finishAllExceptMain();
		}
	};
	
	/**
	 * 重写退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			BaseAplication.getInstance().finishAllExceptMain();
		}
		// The key event is still passed to the superclass after the activities are closed.
		return super.onKeyDown(keyCode, event);
	}
	
}
