/*
 * Shows site notices page by page in an XListView that supports pull-to-refresh and load-more.
 * onCreate opens the progress dialog and calls requestNotices, which posts the page number with a
 * limit of 10. Each success appends "title：content" strings to messageList and the matching times
 * to adapter.times, keeping the two lists index-aligned, then advances page. onRefresh resets page
 * to 1 and sets isRefreshing, so the next response replaces both lists instead of extending them.
 * Every way out (back arrow, back key, pause) sets the result code and
 * AppConstants.hasPendingNotices from AppConstants.pendingCount, and onDestroy zeroes that count.
 */
package com.dorvalin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter2.MessageNoticeAdapter;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心
 * 
 */
public class MoreMessageNotice extends SwipeBackActivity implements
		XListView.OnXListViewListener {

	private TextView tvTitle;
	private TextView tvLeftBack;
	private TextView tvRight;
	/**
	 * This is the only field filled by x.view().inject; the other views come from findViewById in
	 * initViews.
	 */
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout llTitle;
	private XListView listView;
	private MessageNoticeAdapter adapter;
	private Handler handler;
	private boolean isLoadingMore = false, isRefreshing = false;
	/**
	 * Sent as "start" on each request and incremented after every successful response; for
	 * example, after the first load and one load-more it is 3.
	 */
	private int page = 1;
	private RelativeLayout rootLayout;
	/**
	 * True when the last batch held exactly 10 rows, matching the requested limit.
	 */
	private boolean hasMore = true;
	List<String> messageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_message_notice_activity);
		x.view().inject(this);

		// The dialog shown here is dismissed in the request's onFinished.
		DialogUtils.showProcessDialog();
		initViews();
		initTitle();
		addClick();
		initListView();
		requestNotices();
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				// Result code 2 means no pending notices are left and 1 means some remain; the
				// shared flag is updated to match.
				if (AppConstants.pendingCount == 0) {
					AppConstants.hasPendingNotices = false;
					setResult(2);
				} else {
					setResult(1);
					AppConstants.hasPendingNotices = true;
				}
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void requestNotices() {
		RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
				+ "/app/appabo_findSiteNotice.action");
		params.addBodyParameter("start", page + "");
		params.addBodyParameter("limit", "10");

		HttpUtils.post(params, new HttpUtils.HttpCallback() {

			@Override
			public void onStarted() {

			}

			@Override
			public void onLoading(long totalSize, long downloadProgress,
					boolean isDownloading) {

			}

			@Override
			public void onSuccess(JSONObject json) {
				if (isLoadingMore) {
					stopLoading();
				}
				JSONArray rows = json.optJSONArray("rows");
				// A response without "rows" is treated as empty, so nothing is added but page
				// still advances.
				if (rows == null) rows = new JSONArray();
				// Old entries are cleared only when the refresh response arrives, so they stay
				// visible while it loads.
				if (isRefreshing) {
					messageList.clear();
					adapter.times.clear();
					isRefreshing = false;
				}
				for (int i = 0; i < rows.length(); i++) {
					// Each row adds one message and one time at the same index; the adapter relies
					// on the two lists staying the same length.
					messageList.add(rows.optJSONObject(i).optString("title") + "：" + rows.optJSONObject(i).optString("content"));
					adapter.times.add(rows.optJSONObject(i).optString("time"));
				}
				// Example: 10 rows keep load-more enabled, while 7 rows disable it. A final page
				// of exactly 10 leaves load-more on, and the next request returns 0 rows and turns
				// it off.
				hasMore = rows.length() == 10;
				listView.setPullLoadEnable(hasMore);
				page++;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(HttpException ex) {
				stopLoading();
			}

			@Override
			public void onFinished() {
				// onFinished stops both the refresh and the load-more indicators and closes the
				// dialog, whatever the outcome.
				DialogUtils.dismissProcessDialog();
				stopLoading();
			}
		});
	}

	private void initListView() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter keeps this same messageList, which is changed in place and followed by
		// notifyDataSetChanged.
		adapter = new MessageNoticeAdapter(this, messageList);
		listView.setAdapter(adapter);
	}

	private void addClick() {
		tvLeftBack.setOnClickListener(backClickListener);
	}

	private void initTitle() {
		tvTitle.setText("消息中心");
		tvLeftBack.setBackgroundResource(R.drawable.left_arrows);
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_home_page_ceter_option);
		tvLeftBack = (TextView) findViewById(R.id.tv_home_page_left_option);
		tvRight = (TextView) findViewById(R.id.tv_home_page_right_option);
		tvRight.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.xlv_more_message_notice);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_more_message_notice);
		handler = new Handler();
		adjustTitleHeight(llTitle);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// page is reset before the request, so the refresh fetches the first page.
		page = 1;
		requestNotices();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the current page, which already points past the last batch received.
		isLoadingMore = true;
		requestNotices();
	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.setSelectedBackground(tvRight);
	}

	@Override
	protected void onDestroy() {
		// Runs after onPause has already set the result from the old count.
		AppConstants.pendingCount = 0;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the same result as the back arrow, so it is set even when the screen is left
		// another way.
		if (AppConstants.pendingCount == 0) {
			AppConstants.hasPendingNotices = false;
			setResult(2);
		} else {
			setResult(1);
			AppConstants.hasPendingNotices = true;
		}
	}

	@Override
	public void onBackPressed() {
		if (AppConstants.pendingCount == 0) {
			AppConstants.hasPendingNotices = false;
			setResult(2);
		} else {
			setResult(1);
			AppConstants.hasPendingNotices = true;
		}
		super.onBackPressed();
	}
}
