/*
 * Loads pages of entries from the server's /banner/activitylist endpoint into a pull-to-refresh
 * XListView under a "发现" title, and opens ActivityDetailsActivity with an entry's url when it is
 * tapped. Before each load from creation, pull-to-refresh or pull-to-load, NetworkUtils is
 * checked, and when the network is down the loadingWrong panel is shown instead. That panel's
 * reload button restarts from page 1. The response is parsed into a FindBean by FindBeanCallback
 * and handled in parseFindBean, which uses the shared page, isRefreshing, isLoadingMore and
 * isFirstLoad fields to decide whether to clear, append or rebuild.
 */
package com.dorvalin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter2.FindAdapter;
import com.dorvalin.activity.ActivityDetailsActivity;
import com.dorvalin.callback.FindBeanCallback;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.FindBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPageFragment extends BaseFragment implements
		XListView.OnXListViewListener {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView tvCenterOption;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView tvLeftOption;
	@ViewInject(R.id.lv_find)
	private XListView listView;
	private boolean isRefreshing;
	private boolean isFirstLoad;
	private View rootView;
	private Context context;

	private List<FindBean.ListEntity> pageBeans;

	/**
	 * Accumulates every loaded page. The adapter is built over this list and item clicks index
	 * into it, so it must stay in step with what is shown.
	 */
	private List<FindBean.ListEntity> dataList;
	private FindAdapter adapter;
	@ViewInject(R.id.none_bg)
	private RelativeLayout noneBg;
	@ViewInject(R.id.loading_wrong)
	private RelativeLayout loadingWrong;
	@ViewInject(R.id.btn_reloading)
	private Button btnReloading;
	/**
	 * Next page to request; reset to 1 on refresh or reload and increased after every successful
	 * non-empty result.
	 */
	private int page = 1;
	private boolean isLoadingMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_find, null);
		context = getActivity();
		// Injection must come before initViews and addClick, which use the injected views.
		x.view().inject(this, rootView);
		initData();
		initViews();
		addClick();
		// With no network at creation no request is sent, and only the error panel is shown.
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogUtils.dismissProcessDialog();
			loadingWrong
					.setVisibility(View.VISIBLE);
		} else {
			loadData();
		}

		return rootView;
	}

	private void addClick() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(itemClickListener);
		btnReloading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If still offline, the error panel stays and a toast asks the user to check the
				// network. Otherwise the panel is hidden and loading restarts as a refresh from
				// page 1.
				if (!NetworkUtils.isNetworkAvailable()) {
					DialogUtils.dismissProcessDialog();
					loadingWrong
							.setVisibility(View.VISIBLE);
					ToastUtils.showToast("请检查您的网络");
				} else {
					loadingWrong
							.setVisibility(View.GONE);
					isRefreshing = true;
					page = 1;
					loadData();
				}
			}
		});
	}

	private void initViews() {
		adjustTitleHeight(titleLayout);
		tvCenterOption.setText("发现");
		tvLeftOption.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		dataList = new ArrayList<FindBean.ListEntity>();
		isLoadingMore = false;
		isRefreshing = false;
		isFirstLoad = true;
	}

	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogUtils.dismissProcessDialog();
			loadingWrong
					.setVisibility(View.VISIBLE);
		} else {
			isRefreshing = true;
			page = 1;
			loadData();
		}
	}

	@Override
	public void onLoadMore() {
		// Offline, the load-more is not started and the error panel is shown over the list.
		if (!NetworkUtils.isNetworkAvailable()) {
			DialogUtils.dismissProcessDialog();
			loadingWrong
					.setVisibility(View.VISIBLE);
		} else {
			isLoadingMore = true;
			loadData();
		}
	}

	private void stopRefreshAndLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void loadData() {
		DialogUtils.showProcessDialog();
		// Posts the page, user id and a fixed "Vsion" value; FindBeanCallback turns the body into
		// the response object that onResponse casts to FindBean.
		OkHttpUtils.post()
				.url(AppConstants.httpsBaseUrl + "/banner/activitylist")
				.addParams("Page", page + "")
				.addParams("userID", UserInfo.getInstance().getUserId())
				.addParams("Vsion", "11")
				.build()
				.execute(new FindBeanCallback() {
					@Override
					public void onResponse(Object response, int id) {
						parseFindBean((FindBean) response, id);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Any failure, not only a timeout, ends the pull gestures, shows the error
						// panel and shows the timeout toast.
						DialogUtils.dismissProcessDialog();
						stopRefreshAndLoad();
						loadingWrong
								.setVisibility(View.VISIBLE);
						ToastUtils.showToast("网络连接超时");
					}

					public void parseFindBean(FindBean findBean,
							int id) {
						// The page left its activity before the answer came: nothing to show.
						if (getActivity() == null) {
							return;
						}
						// A non-"1" result shows the empty background only when not loading more;
						// pull-load is disabled in either case.
						if (!findBean.getResultCode().equals("1")) {
							if (!isLoadingMore) {
								noneBg.setVisibility(View.VISIBLE);
								listView.setPullLoadEnable(false);
							}
							listView.setPullLoadEnable(false);
							DialogUtils.dismissProcessDialog();
							stopRefreshAndLoad();
						} else {
							// Clearing before the append makes a refreshed first page replace the
							// earlier entries.
							if (isRefreshing) {
								dataList.clear();
								isRefreshing = false;
							}
							pageBeans = findBean.getList();
							dataList.addAll(pageBeans);
							// The size is checked after the append, so an empty page on top of
							// earlier data still goes to the else branch. For example, with 12
							// entries loaded and an empty next page, dataList stays at 12,
							// pull-load is turned on and then off by the pageBeans check, and page
							// still advances.
							if (dataList.size() == 0) {
								noneBg.setVisibility(View.VISIBLE);
								DialogUtils.dismissProcessDialog();
								stopRefreshAndLoad();
							} else {
								listView.setPullLoadEnable(true);
								noneBg.setVisibility(View.GONE);
								if (pageBeans.size() == 0) {
									listView.setPullLoadEnable(false);
								}
								// The first success builds the adapter over dataList. Later pages
								// pass the same list to setItems.
								if (isFirstLoad) {
									isFirstLoad = false;
									setupAdapter();
									stopRefreshAndLoad();
								} else {
									adapter.setItems(dataList);
									stopRefreshAndLoad();
								}
								listView.setPadding(0, 0, 0, 0);
								listView.setBackgroundColor(getResources()
										.getColor(R.color.white));
								// page advances only on this path, so error and failed-result
								// responses leave it unchanged.
								page++;
								DialogUtils.dismissProcessDialog();
							}

						}
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}
				});
	}

	private void setupAdapter() {
		adapter = new FindAdapter(getActivity(), dataList);
		listView.setAdapter(adapter);

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(getActivity(),
					ActivityDetailsActivity.class);
			// The list position is one past the data index, so one is subtracted before reading
			// from dataList.
			intent.putExtra("url", dataList.get(position - 1).getUrl());
			startActivity(intent);
		}
	};

}
