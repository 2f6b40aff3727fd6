/*
 * Red-packet screen with three tabs (unused, used, expired), each shown by its own fragment inside
 * fl_my_money_red. A RadioGroup check calls showFragment, which hides every existing tab fragment
 * and then shows or lazily adds the chosen one in a single transaction. After that the tab styling
 * is reset and only the checked tab is highlighted. onResume checks the unused tab each time the
 * screen returns. The back arrow and back key finish with a result that depends on the "mFrom"
 * extra held in fromType.
 */
package com.dorvalin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.activity.pk.RedPacketRuleActivity;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.fragment.ExpiredRedPacketFragment;
import com.dorvalin.fragment.UnusedRedPacketFragment;
import com.dorvalin.fragment.UsedRedPacketFragment;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的红包
 */
public class MyMoneyRedPacketActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_my_money_red_packet_rules)
	private TextView tvRules;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout llTitle;

	@ViewInject(R.id.rg_payment_state)
	private RadioGroup rgPaymentState;
	@ViewInject(R.id.rb_my_money_red_unused)
	private RadioButton rbUnused;
	@ViewInject(R.id.rb_my_money_red_used)
	private RadioButton rbUsed;
	@ViewInject(R.id.rb_my_money_red_expired)
	private RadioButton rbExpired;

	/**
	 * Assigned in initView, which must run before any tab is checked because showFragment uses it;
	 * the first check comes from onResume.
	 */
	private FragmentManager fragmentManager;
	// 三个选项卡的Fragment的对象
	private UnusedRedPacketFragment unusedFragment;
	private UsedRedPacketFragment usedFragment;
	private ExpiredRedPacketFragment expiredFragment;
	/**
	 * Read from the "mFrom" extra in initTitle; only "pk_pay", "normal_pay" and "mime" have exit
	 * handling.
	 */
	private String fromType;
	private String sourceTag;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView tvLeftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView tvTitle;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView tvRightOption;

	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_my_money_red_unused:// 未使用的红包
				showFragment(0);
				// Every tab is cleared before the checked one is highlighted, so exactly one tab
				// looks selected.
				resetTabColors();
				rbUnused.setTextColor(getResources().getColor(
						R.color.text_yellow));
				rbUnused.setBackgroundResource(R.drawable.home_page_choose);
				break;
			case R.id.rb_my_money_red_used:// 已使用的红包
				showFragment(1);
				resetTabColors();
				rbUsed.setTextColor(getResources().getColor(R.color.text_yellow));
				rbUsed.setBackgroundResource(R.drawable.home_page_choose);
				break;
			case R.id.rb_my_money_red_expired:// 过期的红包
				showFragment(2);
				resetTabColors();
				rbExpired.setTextColor(getResources().getColor(
						R.color.text_yellow));
				rbExpired.setBackgroundResource(R.drawable.home_page_choose);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_red_packet_activity);
		x.view().inject(this);
		initView();
		initTitle();
		addClick();
	}

	private void initBackButton() {
		tvLeftOption.setVisibility(View.VISIBLE);
		tvLeftOption.setBackgroundResource(R.color.transparent);
		tvLeftOption.setOnClickListener(clickListener);
	}

	private void addClick() {
		rgPaymentState.setOnCheckedChangeListener(checkedListener);
		tvLeftOption.setOnClickListener(clickListener);
		tvRightOption.setOnClickListener(clickListener);
		tvRules.setOnClickListener(clickListener);
	}

	private void resetTabColors() {
		// Unselected tabs get grey text and a transparent background.
		rbUnused.setTextColor(Color.parseColor("#646464"));
		rbUnused.setBackgroundResource(R.color.transparent);
		rbUsed.setTextColor(Color.parseColor("#646464"));
		rbUsed.setBackgroundResource(R.color.transparent);
		rbExpired.setTextColor(Color.parseColor("#646464"));
		rbExpired.setBackgroundResource(R.color.transparent);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				// "pk_pay" and "normal_pay" both return RESULT_OK with choose=no; "mime" returns
				// RESULT_OK with no extra; any other value leaves the screen open.
				if (fromType.equals("pk_pay")) {
					intent.putExtra("choose", "no");
					setResult(RESULT_OK, intent);
					finish();
				} else if (fromType.equals("normal_pay")) {
					intent.putExtra("choose", "no");
					setResult(RESULT_OK, intent);
					finish();
				} else if (fromType.equals("mime")) {
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			case R.id.tv_my_money_red_packet_rules:
				intent.setClass(MyMoneyRedPacketActivity.this,
						RedPacketRuleActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key result stays false and the superclass is bypassed; the finishing logic
		// repeats the back arrow's mapping.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (fromType.equals("pk_pay")) {
				intent.putExtra("choose", "no");
				setResult(RESULT_OK, intent);
				finish();
			} else if (fromType.equals("normal_pay")) {
				intent.putExtra("choose", "no");
				setResult(RESULT_OK, intent);
				finish();
			} else if (fromType.equals("mime")) {
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Accepts 0 (unused), 1 (used) or 2 (expired); any other id hides every tab and shows none.
	 */
	public void showFragment(int id) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (id) {
		case 0:
			// Reusing the existing instance avoids adding a second fragment under the same tag.
			if (unusedFragment != null) {
				transaction.show(unusedFragment);
			} else {
				unusedFragment = new UnusedRedPacketFragment();
				transaction.add(R.id.fl_my_money_red, unusedFragment, "unused");
			}
			break;

		case 1:
			if (usedFragment != null) {
				transaction.show(usedFragment);
			} else {
				usedFragment = new UsedRedPacketFragment();
				transaction.add(R.id.fl_my_money_red, usedFragment, "used");
			}
			break;

		case 2:
			if (expiredFragment != null) {
				transaction.show(expiredFragment);
			} else {
				expiredFragment = new ExpiredRedPacketFragment();
				transaction.add(R.id.fl_my_money_red, expiredFragment, "expired");
			}
			break;

		default:
			break;
		}
		// The transaction is committed asynchronously, after this method returns.
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction) {
		if (unusedFragment != null) {
			transaction.hide(unusedFragment);
		}
		if (usedFragment != null) {
			transaction.hide(usedFragment);
		}
		if (expiredFragment != null) {
			transaction.hide(expiredFragment);
		}

	}

	@Override
	public void onBackPressed() {
		// Returns result code 3, which differs from the RESULT_OK used by the back arrow and back
		// key.
		setResult(3);
		super.onBackPressed();
	}

	private void initTitle() {
		tvTitle.setText("我的红包");
		tvTitle.setTextColor(getResources().getColor(R.color.white));
		// fromType is set only here, after initView, so it is available by the time any exit
		// handler runs.
		fromType = getIntent().getStringExtra("mFrom");

	}

	private void initView() {
		fragmentManager = getFragmentManager();
		// After a recreation (e.g. rotation) the fragment manager has put back the tabs' fragments.
		unusedFragment = (UnusedRedPacketFragment) fragmentManager.findFragmentByTag("unused");
		usedFragment = (UsedRedPacketFragment) fragmentManager.findFragmentByTag("used");
		expiredFragment = (ExpiredRedPacketFragment) fragmentManager.findFragmentByTag("expired");
		tvRules.setVisibility(View.VISIBLE);
		tvRightOption.setVisibility(View.INVISIBLE);
		tvLeftOption.setBackgroundResource(R.drawable.left_arrows);
		adjustTitleHeight(llTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking the unused tab calls checkedListener only if it was not already checked; this
		// is the first place a fragment gets shown.
		rbUnused.setChecked(true);
	}
}
