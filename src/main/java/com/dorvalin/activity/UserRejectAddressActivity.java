/*
 * Shows a screen titled 收货地址 whose only action is the back arrow, which finishes the activity
 * after a fast-click check. onCreate injects the views, then adjusts the title bar height, sets
 * the title text and arrow, and wires the click listener, in that order.
 */
package com.dorvalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收货地址
 */
public class UserRejectAddressActivity extends SwipeBackActivity{
	
	@ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reject_address_activity);
		// Injection must come first, since every later step uses the injected views.
		x.view().inject(this);
		initNoticeTitle();
		initTitleViews();
		addClick();
	}


	private void initNoticeTitle() {
		adjustTitleHeight(noticeTitleLayout);
	}
	private void initTitleViews() {

		centerOption.setText("收货地址");
		leftOption.setBackgroundResource(R.drawable.left_arrows);
	}
	private void addClick() {
		 leftOption.setOnClickListener(clickListener);
		
	}	
	View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Taps that CommonUtils.isFastClick treats as too quick are ignored.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };
	
	
}
