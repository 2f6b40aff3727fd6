/*
 * Shows the current user's unused red packets in a paged pull-to-refresh list and, when opened
 * from a payment flow, lets the user pick one and returns its id and price to the calling
 * activity. onCreateView reads the launching intent's extras, wires the list and button listeners,
 * then calls loadData for page 1. The refresh and load-more gestures call loadData again, and
 * handleResponse merges each reply into packetList. The fields page, isRefreshing, isFirstLoad and
 * packetList are shared across these calls and decide whether a reply replaces, extends or
 * rebuilds the list. The empty-state button either returns a "no packet chosen" result or opens
 * MainActivity, depending on the mFrom extra.
 */
package com.dorvalin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.adapter.redpacket.UnuseRedPacketAdapter;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.redpacket.UnuseRedPacketBean;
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
 * 未使用红包fragment
 */
public class UnusedRedPacketFragment extends BaseFragment implements
		XListView.OnXListViewListener {
	@ViewInject(R.id.lv_red_packet_unused)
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
	 * Every packet loaded so far, in page order; the adapter is built on this same list, and the
	 * item click handler indexes into it.
	 */
	private List<UnuseRedPacketBean.hongbaoEntity> packetList;
	private UnuseRedPacketAdapter adapter;
	private List<UnuseRedPacketBean.hongbaoEntity> newPackets;
	/**
	 * Next page to request: starts at 1, goes back to 1 in onRefresh and is incremented after each
	 * non-empty success.
	 */
	private int page = 1;
	private boolean isLoadingMore = false;
	private String selectedId;
	private String selectedPrice;
	/**
	 * Value of the mFrom extra: pk_pay and normal_pay enable packet picking and make the button
	 * return a result, while mime makes the button open MainActivity.
	 */
	private String from;
	private String orderNo;
	private String source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.red_packet_unused_fragment, null);
		// Fills the @ViewInject fields from rootView, so it must run before anything below touches
		// listView, emptyLayout or goButton.
		x.view().inject(this, rootView);
		context = getActivity();
		// initFields must come before loadData, because handleResponse appends to packetList.
		initFields();
		initIntentData();
		addClick();
		loadData();

		return rootView;
	}

	private void initFields() {
		packetList = new ArrayList<UnuseRedPacketBean.hongbaoEntity>();
		isLoadingMore = false;
		isRefreshing = false;
		isFirstLoad = true;
	}

	private void initIntentData() {
		from = getActivity().getIntent().getStringExtra("mFrom");
		source = getActivity().getIntent().getStringExtra("Source");
		orderNo = getActivity().getIntent().getStringExtra("orderNo");
		// Picking is wired only for the two payment flows; for any other mFrom value no item click
		// listener is set.
		if (from.equals("pk_pay") || from.equals("normal_pay")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the placeholder row shown after a failed load has no packet
					if (parent.getItemAtPosition(position) == null) {
						return;
					}
					// the list has a header row, so item positions start at 1
					selectedId = packetList.get(position - 1).getHongbaoId();
					selectedPrice = packetList.get(position - 1)
							.getHongbaoPrice();
					// The caller receives choose=yes with the picked packet's id and price, while
					// the empty-state button sends choose=no.
					Intent intent = new Intent();
					intent.putExtra("choose", "yes");
					intent.putExtra("id", selectedId);
					intent.putExtra("price", selectedPrice);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			});
		}
	}

	private void addClick() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		goButton.setOnClickListener(clickListener);
	}

	@Override
	public void onRefresh() {
		// The old rows stay on screen until handleResponse clears them after a successful reply.
		isRefreshing = true;
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// page is not changed here, since handleResponse already advanced it past the last page
		// received.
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
		// The process dialog opened here is dismissed again in onStart, onSuccess and onError.
		DialogUtils.showProcessDialog();
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
				+ "/hongbao/index");
		params.addBodyParameter("Page", page + "");
		// Type is 1 for this list and 2 in UsedRedPacketFragment; the other body fields are the
		// same in both.
		params.addBodyParameter("Type", "1");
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
				// A placeholder image adapter replaces the list and load-more is switched off,
				// leaving pull-to-refresh as the way to retry.
				listView.setAdapter(new DefaultPicAdapter(context,
						R.drawable.defort_pic));
				listView.setPullLoadEnable(false);
				isFirstLoad = true;
				stopRefresh();
			}
		});

	}

	/**
	 * 处理返回的数据
	 */
	protected void handleResponse(JSONObject resultData) {
		// A resultCode other than "1" means the server refused the request; its resultMessage is
		// shown in a one-button dialog.
		if (!resultData.optString("resultCode").equals("1")) {
			// During load-more the rows already shown are kept, and only the dialog appears.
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
			// Gson maps the whole reply onto UnuseRedPacketBean, and only its hongbao list is
			// kept.
			newPackets = new Gson().fromJson(resultData.toString(),
					UnuseRedPacketBean.class).getHongbao();

			// An empty page shows the empty-state layout and leaves packetList, the adapter and
			// page unchanged.
			if (newPackets.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				stopRefresh();
			} else {
				// A page with fewer than 10 entries is treated as the last one: for example,
				// replies of 10, 10 and 3 entries leave 23 rows with load-more switched off.
				if (newPackets.size() < 10) {
					listView.setPullLoadEnable(false);
					emptyLayout.setVisibility(View.GONE);
				} else {
					listView.setPullLoadEnable(true);
					emptyLayout.setVisibility(View.GONE);
				}
				// On refresh the old rows are dropped only now that fresh data has arrived.
				if (isRefreshing) {
					packetList.clear();
					isRefreshing = false;
				}
				packetList.addAll(newPackets);
				// The adapter is built on the first non-empty success, and again after the
				// placeholder replaced it. Later loads hand it the merged list.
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
				// For example, once page 1 succeeds, the next load-more sends Page=2.
				page++;
			}
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// The adapter wraps packetList itself, the same list the click handler reads by position.
		adapter = new UnuseRedPacketAdapter(getActivity(), packetList);
		listView.setAdapter(adapter);
	}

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
