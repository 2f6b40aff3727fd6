/*
 * Screen that reuses the payment-success layout without filling in any order data. It only sizes
 * the title bar and closes itself when the back button is tapped.
 */
package com.dorvalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentSuccessfulActivity extends BaseActivity{


	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout statusBarLayout;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backButton;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_successful_activity);
		x.view().inject(this);
		// Requires statusBarLayout to have been injected on the line above.
		adjustTitleHeight(statusBarLayout);
		addClick();

	}

	
	private void addClick(){
		backButton.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes only this activity, not the rest of the stack.
			finish();
		}
	};
	
}
