/*
 * Hosts two tabs, shared and not-shared orders, as fragments in one container switched by a
 * RadioGroup. Checking a radio button calls showFragment, which hides both fragments and shows or
 * adds the chosen one in a single transaction. The tab styles are then reset and the chosen button
 * is highlighted.
 */
package com.dorvalin.activity.mine;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.fragment.shared.NotSharedFragment;
import com.dorvalin.fragment.shared.SharedFragment;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SharedListActivity extends SwipeBackActivity{
	
	@ViewInject(R.id.rg_shared_state)
	private  RadioGroup stateGroup;

	@ViewInject(R.id.rb_shared_ed)
	private  RadioButton sharedRadio;

	@ViewInject(R.id.rb_shared_not)
	private  RadioButton notSharedRadio;

	private FragmentManager fragmentManager;

	private SharedFragment sharedFragment;
	private NotSharedFragment notSharedFragment;

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;

	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared);
		x.view().inject(this);
		initView();
		addClick();
		// Must come after addClick. The check fires checkListener, which adds the first fragment;
		// if the listener were not yet attached, the container would stay empty.
		sharedRadio.setChecked(true);
	}

	private void initView() {
		adjustTitleHeight(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		centerOption.setText("我的晒单");
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		// Kept for every transaction built in showFragment and for the tag lookups done there.
		fragmentManager = getFragmentManager();

	}

	private void addClick() {
		leftOption.setOnClickListener(backListener);
		stateGroup.setOnCheckedChangeListener(checkListener);
	}

	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case shows its fragment first, then clears both tabs' styles before styling the
			// checked one, so only one tab looks selected.
			switch (checkedId) {
			case R.id.rb_shared_ed:
				showFragment(0);
				resetTabColors();
				sharedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
				sharedRadio.setBackgroundResource(R.drawable.home_page_choose);
				break;
			case R.id.rb_shared_not:
				showFragment(1);
				resetTabColors();
				notSharedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
				notSharedRadio.setBackgroundResource(R.drawable.home_page_choose);
				break;
			default:
				break;
			}

		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click is dropped while isFastClick returns true.
			if (CommonUtils.isFastClick()) {

			} else {
				finish();
			}
		}
	};

	private void resetTabColors() {
		// Grey text on a transparent background is the unselected look. The checked tab gets
		// text_yellow and home_page_choose.
		sharedRadio.setTextColor(Color.parseColor("#646464"));
		sharedRadio.setBackgroundResource(R.color.transparent);
		notSharedRadio.setTextColor(Color.parseColor("#646464"));
		notSharedRadio.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Fragments are created on first use (or found again by tag after the activity is recreated),
	 * then only hidden or shown, so each keeps its instance. Showing one again sets isRefresh and
	 * calls loadData.
	 */
	public void showFragment(int index) {
		// One transaction hides, shows or adds, and is committed at the end. An index other than 0
		// or 1 only hides both fragments.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有Fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (sharedFragment != null) {
				transaction.show(sharedFragment);
				sharedFragment.isRefresh = true;
				sharedFragment.loadData();
			} else if ((sharedFragment = (SharedFragment) fragmentManager.findFragmentByTag("shared")) != null) {
				// Restored with the activity; its view loads the list when it is made again.
				transaction.show(sharedFragment);
			} else {
				sharedFragment = new SharedFragment();
				// The "shared" tag is what lets findFragmentByTag find this instance after the
				// activity is recreated.
				transaction.add(R.id.fl_my_shared_field, sharedFragment, "shared");
			}
			break;
		case 1:
			if (notSharedFragment != null) {
				transaction.show(notSharedFragment);
				notSharedFragment.isRefresh = true;
				notSharedFragment.loadData();
			} else if ((notSharedFragment = (NotSharedFragment) fragmentManager.findFragmentByTag("notShared")) != null) {
				transaction.show(notSharedFragment);
			} else {
				notSharedFragment = new NotSharedFragment();
				transaction.add(R.id.fl_my_shared_field, notSharedFragment, "notShared");
			}
			break;
		}
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction) {
		// 如果不为空，就先隐藏起来
		if (sharedFragment != null) {
			transaction.hide(sharedFragment);
		}
		if (notSharedFragment != null) {
			transaction.hide(notSharedFragment);
		}
	}
}
