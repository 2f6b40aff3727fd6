/*
 * Shows the current user's used red packets in a paged pull-to-refresh list, using the same
 * request and merge flow as the unused list but with Type 2 and without item picking. onCreateView
 * injects the views, reads the intent extras, sets the listeners and loads page 1. onRefresh and
 * onLoadMore reuse loadData, and handleResponse merges each reply into packetList, guided by the
 * shared page, isRefreshing and isFirstLoad fields. The empty-state button returns a "no packet
 * chosen" result to payment flows or opens MainActivity when mFrom is mime.
 */
package com.dorvalin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.adapter.redpacket.UsedRedPacketAdapter;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.redpacket.UsedRedPacketBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已使用红包的fragment
 */
public class UsedRedPacketFragment extends BaseFragment implements
		XListView.OnXListViewListener {
	@ViewInject(R.id.lv_red_packet_used)
	private XListView listView;
	@ViewInject(R.id.rl_go_wakeng)
	private RelativeLayout emptyLayout;
	@ViewInject(R.id.btn_go_iwakeng)
	private TextView goButton;
	private View rootView;
	private boolean isRefreshing;
	/**
	 * True until a non-empty reply installs the real adapter, and set back to true whenever the
	 * placeholder adapter is shown.
	 */
	private boolean isFirstLoad;
	private Context context;
	/**
	 * Every packet loaded so far, in page order; the adapter is built on this same list.
	 */
	private List<UsedRedPacketBean.hongbaoEntity> packetList;
	private UsedRedPacketAdapter adapter;
	private List<UsedRedPacketBean.hongbaoEntity> newPackets;
	/**
	 * Next page to request: reset to 1 by onRefresh and incremented after each non-empty success.
	 */
	private int page = 1;
	private boolean isLoadingMore = false;
	private String from;
	private String source;
	private String orderNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.red_packet_used_fragment, null);
		// Must run before any use of listView, emptyLayout or goButton, since it assigns the
		// @ViewInject fields.
		x.view().inject(this, rootView);
		context = getActivity();
		initFields();
		initIntentData();
		addClick();
		loadData();

		return rootView;
	}

	/**
	 * 初始化变量
	 */
	private void initFields() {
		// mFrom is read here rather than in initIntentData; the button's click listener depends on
		// it.
		from = getActivity().getIntent().getStringExtra("mFrom");
		packetList = new ArrayList<UsedRedPacketBean.hongbaoEntity>();
		isLoadingMore = false;
		isRefreshing = false;
		isFirstLoad = true;
	}

	/**
	 * 获取传递的参数
	 */
	private void initIntentData() {
		source = getActivity().getIntent().getStringExtra("Source");
		orderNo = getActivity().getIntent().getStringExtra("orderNo");

	}

	private void addClick() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		goButton.setOnClickListener(clickListener);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Old rows stay until a successful reply clears them in handleResponse.
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// page already points past the last received page, so it is left as is.
		isLoadingMore = true;
		loadData();
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever gesture started the request.
	 */
	private void stopRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		DialogUtils.showProcessDialog();
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
				+ "/hongbao/index");
		params.addBodyParameter("Page", page + "");
		// Type 2 requests the used packets, while UnusedRedPacketFragment sends 1.
		params.addBodyParameter("Type", "2");
		params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
		params.addBodyParameter("Source", source);
		params.addBodyParameter("orderNo", orderNo);
		HttpUtils.post(params, new HttpUtils.HttpCallback() {

			@Override
			public void onStart() {
				DialogUtils.dismissProcessDialog();
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(JSONObject resultData) {
				DialogUtils.dismissProcessDialog();
				handleResponse(resultData);
			}

			@Override
			public void onError(HttpException result) {
				DialogUtils.dismissProcessDialog();
				// A placeholder image replaces the list and load-more is disabled, so a
				// pull-to-refresh is needed to retry.
				listView.setAdapter(new DefaultPicAdapter(context,
						R.drawable.defort_pic));
				listView.setPullLoadEnable(false);
				isFirstLoad = true;
				stopRefresh();
			}
		});
	}

	protected void handleResponse(JSONObject resultData) {
		// A resultCode other than "1" is reported through its resultMessage in a one-button
		// dialog, and during load-more the existing rows are kept.
		if (!resultData.optString("resultCode").equals("1")) {
			if (!isLoadingMore) {
				listView.setAdapter(new DefaultPicAdapter(context,
						R.drawable.defort_pic));
				listView.setPullLoadEnable(false);
				isFirstLoad = true;
			}
			// 取消提示框
			DialogUtils.dismissProcessDialog();
			DialogUtils.showOneButtonFinishDialog(
					resultData.optString("resultMessage"), null);
			stopRefresh();
		} else {
			// Only the hongbao list of the Gson-parsed UsedRedPacketBean is used.
			newPackets = new Gson().fromJson(resultData.toString(),
					UsedRedPacketBean.class).getHongbao();

			// An empty page shows the empty-state layout without touching packetList, the adapter
			// or page.
			if (newPackets.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				stopRefresh();
			} else {
				// Fewer than 10 entries marks the last page: for example, 10 then 7 entries give
				// 17 rows and switch load-more off.
				if (newPackets.size() < 10) {
					listView.setPullLoadEnable(false);
					emptyLayout.setVisibility(View.GONE);
				} else {
					listView.setPullLoadEnable(true);
					emptyLayout.setVisibility(View.GONE);
				}
				// The refresh clears old rows only once fresh ones are in hand.
				if (isRefreshing) {
					packetList.clear();
					isRefreshing = false;
				}
				packetList.addAll(newPackets);
				// The adapter is created on the first non-empty success, and again after the
				// placeholder replaced it; later pages reuse it.
				if (isFirstLoad) {
					isFirstLoad = false;
					// 初始化适配器
					initAdapter();
					stopRefresh();
				} else {
					adapter.setItems(packetList);
					stopRefresh();
				}
				listView.setPadding(0, 0, 0, 0);
				listView.setBackgroundColor(getResources().getColor(
						R.color.white));
				// For example, after Page=1 succeeds the next load-more sends Page=2.
				page++;
			}
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		adapter = new UsedRedPacketAdapter(getActivity(), packetList);
		listView.setAdapter(adapter);
	}

	/**
	 * Payment flows get choose=no and the activity finishes, mime opens MainActivity, and any
	 * other mFrom value does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (from.equals("pk_pay")) {
				intent.putExtra("choose", "no");
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else if (from.equals("normal_pay")) {
				intent.putExtra("choose", "no");
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else if (from.equals("mime")) {
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
		}
	};
}
