/*
 * Shows the latest announced goods as a paged pull-to-refresh list. Each request posts the current
 * page number to the announced-list endpoint. A good response replaces the accumulated rows on a
 * refresh or appends to them on load-more, and page then advances. The flags refreshing,
 * loadingMore and firstLoad decide whether rows are cleared, whether a failure shows the empty
 * view, and whether the adapter is created or just handed the list. Tapping a row opens
 * ProductDetailsActivity1 with that row's GoodsId and Qishu values.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter2.PublishedAdapter;
import com.dorvalin.callback.NewPublishedBeanCallback;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.NewPublishedBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PublishedActivity extends SwipeBackActivity implements XListView.OnXListViewListener {
    @ViewInject(R.id.lv_new_published)
    private XListView listView;
    @ViewInject(R.id.none_bg)
    private RelativeLayout emptyView;
    /**
     * Set by pull-to-refresh and by the delayed refresh; the next good response clears allGoods
     * and resets it.
     */
    private boolean refreshing;
    /**
     * While true, the next response with rows builds the adapter; the delayed refresh sets it
     * again, so the adapter is rebuilt.
     */
    private boolean firstLoad;
    private List<NewPublishedBean.GoodsEntity> pageGoods;
    /**
     * Every row loaded so far across pages; the adapter is built around this list, and row clicks
     * index into it.
     */
    private List<NewPublishedBean.GoodsEntity> allGoods;
    private PublishedAdapter adapter;
    /**
     * Next page to request, starting at 1; it is incremented after each good response that leaves
     * rows to show, and refreshes reset it to 1.
     */
    private int page = 1;
    /**
     * Set by onLoadMore; while true, failures keep the current rows instead of showing the empty
     * view.
     */
    private boolean loadingMore = false;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;


    /**
     * Any message restarts from page 1 as a full reload: refreshing clears the old rows, and
     * firstLoad makes the response build a new adapter.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            page = 1;
            refreshing = true;
            firstLoad = true;
            requestList();
        }
    };



    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                PublishedActivity.this.finish();
            }
        }
    };

    /*********************************************************
     * onCreate
     ***********************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published);
        x.view().inject(this);
        initData();
        addClick();
        // The dialog is shown before the first request, and both the error and response callbacks
        // dismiss it.
        DialogUtils.showProcessDialog();
        requestList();
    }

    private void initData() {
        adjustTitleHeight(noticeTitleLayout);
        BaseAplication.getInstance().removeActivity(this);
        centerTitle.setText("最新揭晓");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        allGoods = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
    }

    /**
     * Sends the request for the current page; the callbacks read the flags as they stand when the
     * reply arrives, not when it was sent.
     */
    public synchronized void requestList() {
		OkHttpUtils
                .post()
                .url(AppConstants.httpsBaseUrl + "/goods/announcedlist")
				.addParams("Page", "" + page)
                .addParams("Vsion", "11")
				.build()
				.execute(new NewPublishedBeanCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// On network failure the empty view shows and load-more is turned off;
						// while loading more, items already shown stay visible, as below.
						if (!loadingMore) {
							emptyView.setVisibility(View.VISIBLE);
							listView.setPullLoadEnable(false);
						}
						DialogUtils.dismissProcessDialog();
						stopRefreshing();
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
					}

					@Override
					public void onResponse(Object object,
										   int id) {
						NewPublishedBean response = (NewPublishedBean) object;
						DialogUtils.dismissProcessDialog();
						// Any result code other than 1 shows the server's message in a dialog and
						// stops the spinners without touching allGoods or page.
						if(!response.getResultCode().equals("1")){
							if (!loadingMore) {
								emptyView.setVisibility(View.VISIBLE);
								listView.setPullLoadEnable(false);
							}
							DialogUtils.showOneButtonFinishDialog(response.getResultMessage(), null);
							stopRefreshing();
							return;
						}
						// Clearing only here, after a good reply, keeps the old rows on screen if
						// a refresh fails.
						if(refreshing){
                            allGoods.clear();
                            refreshing = false;
                        }
						pageGoods = response.getGoods();
                        allGoods.addAll(pageGoods);
                        // For example, a refresh whose first page comes back with no rows ends
                        // here with the empty view.
                        if (allGoods.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            stopRefreshing();
                        } else {
                            listView.setPullLoadEnable(true);
                            emptyView.setVisibility(View.GONE);
                            // A page with no rows means no further pages, so load-more is turned
                            // off again after the line above enabled it.
                            if(pageGoods.size() == 0){
                                listView.setPullLoadEnable(false);
                            }
                            // On first load the adapter is created around allGoods itself; later
                            // loads push the list through setGoodsList.
                            if (firstLoad) {
                                firstLoad = false;
                                setupAdapter();
                            } else {
                                adapter.setGoodsList(allGoods);
                                stopRefreshing();
                            }
                            // The first load asks for page 1 and leaves page at 2, so the next
                            // load-more asks for page 2; a refresh sets it back to 1.
                            page++;
                            listView.setPadding(0, 0, 0, 0);
                            listView.setBackgroundColor(getResources().getColor(R.color.white));
                        }
						
					}
				});
	}

    private void setupAdapter() {
        adapter = new PublishedAdapter(this, allGoods, this);
        listView.setAdapter(adapter);
    }

    public void scheduleRefresh() {
        DialogUtils.showProcessDialog();
        // Shows the progress dialog and reloads after 5 seconds through refreshHandler; the
        // message value 1 is not read.
        refreshHandler.sendEmptyMessageDelayed(1, 5000);
    }


    @Override
    public void onRefresh() {
        // refreshing is set before the request so the reply clears the old rows; firstLoad stays
        // false, so the existing adapter just receives the new list.
        refreshing = true;
        page = 1;
        requestList();
    }

    @Override
    public void onLoadMore() {
        // page already points past the last loaded page, so it is left unchanged here.
        loadingMore = true;
        requestList();

    }

    private void stopRefreshing() {
        // Stops both spinners, because the same code path serves refresh and load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void addClick() {
        leftOption.setOnClickListener(backClickListener);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // 商品列表Item监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent();
                i.setClass(PublishedActivity.this, ProductDetailsActivity1.class);
                // Positions are offset by one from allGoods, so row position 1 maps to allGoods
                // index 0.
                i.putExtra("GoodsId", allGoods.get(position - 1).getGoods_id());
                i.putExtra("Qishu", allGoods.get(position - 1).getQishu());
                i.putExtra("Type", "0");
                PublishedActivity.this.startActivity(i);
            }
        });
    }
}
