/*
 * Tab page for won orders. It inflates the shared order list layout once, keeps it in rootView for
 * later onCreateView calls, and shows its toast only on that first build. Its XListView listener
 * methods have empty bodies.
 */
package com.dorvalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalin.R;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.ToastUtils;

import org.xutils.x;

/**
 * 得中阶段的fragment
 */
public class OrderIndianaWinFragment extends BaseFragment implements XListView.OnXListViewListener {

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_indian_state_fragment, null);
			x.view().inject(this, rootView);
			ToastUtils.showToast("中奖");

		}
		return rootView;
	}

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void onLoadMore() {
        
    }
}
