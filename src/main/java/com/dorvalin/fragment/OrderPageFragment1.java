/*
 * Hosts the order screen, where a title bar and three radio tabs switch one container between
 * child pages for in-progress, won and not-won orders. Checking a tab calls showFragment, which
 * hides every child already created, then shows the chosen one or, on first use, creates and adds
 * it. Each child is created at most once per instance and kept in its field. The checked tab is
 * restyled after all three tabs are reset to grey.
 */
package com.dorvalin.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页的竞买订单界面
 * 
 * 
 */
public class OrderPageFragment1 extends BaseFragment {
	private View rootView;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.rg_payment_state)
	RadioGroup stateGroup;
	@ViewInject(R.id.rb_my_order_indiana_ing)
	RadioButton ingRadio;
	@ViewInject(R.id.rb_my_order_indiana_win)
	RadioButton winRadio;
	@ViewInject(R.id.rb_my_order_indiana_no_win)
	RadioButton noWinRadio;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	// 夺宝碎片
	OrderIndianaIngFragment ingFragment;
	// 中奖碎片
	OrderIndianaWinFragment winFragment;
	// 未中奖碎片
	OrderIndianaNoWinFragment noWinFragment;
	private FragmentManager fragmentManager;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.order_pager_fragment, null);
		x.view().inject(this, rootView);
		// initViews must run before initTitle, because checking the first tab fires the change
		// listener, which needs fragmentManager and the listener in place.
		initViews();
		initTitle();
		return rootView;
	}

	/**
	 * 初始化点击监听
	 */
	private void initClick() {
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleText.setText("我的订单");
		leftOption.setVisibility(View.INVISIBLE);
		// Unless this tab was already checked, the call fires checkedListener and adds the
		// in-progress page while the view is being built.
		ingRadio.setChecked(true);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		adjustTitleHeight(noticeTitleLayout);
		// Children go through the activity's fragment manager, not a child manager, into the
		// fl_my_money_indent container of this layout.
		fragmentManager = getActivity().getFragmentManager();
		stateGroup.setOnCheckedChangeListener(checkedListener);
	}

	/**
	 * 选择相应的页面
	 * 
	 * @param tab
	 */
	public	void showFragment( int tab) {
		// tab selects the page: 0 is in progress, 1 is won, 2 is not won. Any other value only hides
		// and commits.
		FragmentTransaction ft =  fragmentManager.beginTransaction();
		// Hiding first leaves only the chosen page visible. For example, choosing tab 1 after tab
		// 0 hides the in-progress page, then adds the won page on its first use or shows it after
		// that.
		hideFragments(ft);
		switch (tab) {
		// 夺宝中
			case 0:
				if (ingFragment != null) {
					ft.show(ingFragment);
				} else {
					ingFragment = new OrderIndianaIngFragment();
					ft.add(R.id.fl_my_money_indent, ingFragment);
				}
				break;
			// 中奖
			case 1:
				if (winFragment != null) {
					ft.show(winFragment);
				} else {
					winFragment = new OrderIndianaWinFragment();
					ft.add(R.id.fl_my_money_indent, winFragment);
				}
				break;
			// 未中奖
			case 2:
				if (noWinFragment != null) {
					ft.show(noWinFragment);
				} else {
					noWinFragment = new OrderIndianaNoWinFragment();
					ft.add(R.id.fl_my_money_indent, noWinFragment);
				}
				break;
		}
		// commit does not apply the change at once; it runs when the manager executes its pending
		// transactions.
		ft.commit();
	}

	/**
	 * 将所有的fragment都置为隐藏状态
	 * 
	 * @param transaction
	 */
	public void hideFragments( FragmentTransaction transaction) {
		// The null checks skip pages that have never been created.
		if (ingFragment != null) {
			transaction.hide(ingFragment);
		}
		if (winFragment != null) {
			transaction.hide(winFragment);
		}
		if (noWinFragment != null) {
			transaction.hide(noWinFragment);
		}
	}

	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged( RadioGroup group, int checkedId) {
			// Each case swaps the page first, then resetTabColors clears all three tabs before the
			// chosen one gets yellow text and the highlight background. Calling resetTabColors
			// last would wipe that highlight.
			switch (checkedId) {
			// 夺宝中
				case R.id.rb_my_order_indiana_ing:
					showFragment(0);
					resetTabColors();
					ingRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					ingRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;
				// 中奖
				case R.id.rb_my_order_indiana_win:
					showFragment(1);
					resetTabColors();
					winRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					winRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;
				//未中奖
				case R.id.rb_my_order_indiana_no_win:
					showFragment(2);
					resetTabColors();
					noWinRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					noWinRadio.setBackgroundResource(R.drawable.home_page_choose);
					break;
			}
		}
	};

	/**
	 * 重置文字颜色
	 */
	private void resetTabColors() {
		// Default look for an unselected tab: grey text on a transparent background.
		ingRadio.setTextColor(Color.parseColor("#646464"));
		ingRadio.setBackgroundResource(R.color.transparent);
		winRadio.setTextColor(Color.parseColor("#646464"));
		winRadio.setBackgroundResource(R.color.transparent);
		noWinRadio.setTextColor(Color.parseColor("#646464"));
		noWinRadio.setBackgroundResource(R.color.transparent);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastClick()) {
				switch (v.getId()) {
				}
			}
		}
	};


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
