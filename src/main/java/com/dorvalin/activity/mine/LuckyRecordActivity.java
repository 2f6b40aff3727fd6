/*
 * Shows the user's draw records in three tabs (in progress, won and lost), each a fragment in the
 * same container. A radio group drives the tabs: a check change calls showTab, which hides every
 * known fragment and then shows the chosen one, creating and tagging it on first use. Because
 * fragments are only hidden and never removed, each keeps its state while the user switches. The
 * tags let initView find them again after the activity is recreated.
 */
package com.dorvalin.activity.mine;

import android.app.Fragment;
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
import com.dorvalin.fragment.pk.PkIngFragment;
import com.dorvalin.fragment.pk.PkLoseFragment;
import com.dorvalin.fragment.pk.PkWinFragment;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LuckyRecordActivity extends SwipeBackActivity {
	@ViewInject(R.id.rg_lucky_state)
	private RadioGroup stateGroup;
	@ViewInject(R.id.rb_lucky_ing)
	private RadioButton ingRadio;//夺宝中
	@ViewInject(R.id.rb_lucky_win)
	private RadioButton winRadio;//已中奖
	@ViewInject(R.id.rb_lucky_lose)
	private RadioButton loseRadio;//未中奖
	private FragmentManager fragmentManager;
	private Fragment ingFragment,winFragment,loseFragment;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	
	
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_record);
		x.view().inject(this);
		initView();
		addClick();
		// Checking the first tab after addClick makes the listener fire, so the in-progress
		// fragment is shown on start.
		ingRadio.setChecked(true);
	}

	private void initView() {
		adjustTitleHeight(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleView.setText("夺宝记录");
		backView.setBackgroundResource(R.drawable.left_arrows);
		fragmentManager = getFragmentManager();
		// After the activity is recreated, its restored fragments are found again by their tags.
		ingFragment = fragmentManager.findFragmentByTag("ing");
		winFragment = fragmentManager.findFragmentByTag("win");
		loseFragment = fragmentManager.findFragmentByTag("lose");
	}

	private void addClick() {
		backView.setOnClickListener(backClickListener);
		stateGroup.setOnCheckedChangeListener(checkListener);
	}
	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// showTab runs first, then resetTabStyles greys every tab, and only then does the
			// chosen one get the highlight color and background. Swapping the last two steps would
			// leave no tab highlighted.
			switch (checkedId) {
				case R.id.rb_lucky_ing:
					showTab(0);
					resetTabStyles();
					ingRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					ingRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;

				case R.id.rb_lucky_win:
					showTab(1);
					resetTabStyles();
					winRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					winRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;
				case R.id.rb_lucky_lose:
					showTab(2);
					resetTabStyles();
					loseRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					loseRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;
				default:
					break;
			}
		}
	};

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastClick()) {
				finish();
			}
		}
	};
	/**
	 * Description:重置颜色
	 */
	private void resetTabStyles() {
		ingRadio.setTextColor(Color.parseColor("#646464"));
		ingRadio.setBackgroundResource(R.color.transparent);
		winRadio.setTextColor(Color.parseColor("#646464"));
		winRadio.setBackgroundResource(R.color.transparent);
		loseRadio.setTextColor(Color.parseColor("#646464"));
		loseRadio.setBackgroundResource(R.color.transparent);
	}
	public void showTab(int index) {
		// One transaction hides all existing fragments and shows or adds the selected one. They
		// are committed together so only that tab is visible. An index other than 0 to 2 just
		// hides everything.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		switch (index) {
			case 0:
				if (ingFragment != null) {
					transaction.show(ingFragment);
				} else {
					ingFragment = new PkIngFragment();
					// The tag must match the one initView looks up, or a restored fragment would
					// not be found and a new one would be added over it.
					transaction.add(R.id.fl_my_pk_field, ingFragment, "ing");
				}
				break;
			case 1:
				if (winFragment != null) {
					transaction.show(winFragment);
				} else {
					winFragment = new PkWinFragment();
					transaction.add(R.id.fl_my_pk_field, winFragment, "win");
				}

				break;
			case 2:
				if (loseFragment != null) {
					transaction.show(loseFragment);
				} else {
					loseFragment = new PkLoseFragment();
					transaction.add(R.id.fl_my_pk_field, loseFragment, "lose");
				}
				break;


		}
		transaction.commit();
	}

	public void hideAllFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that have not been created yet, since each fragment is made
		// only on its first selection.
		if (ingFragment != null) {
			transaction.hide(ingFragment);
		}
		if (winFragment != null) {
			transaction.hide(winFragment);
		}
		if (loseFragment != null) {
			transaction.hide(loseFragment);
		}
	}
}
