/*
 * Shows a goods item's past records in a list with pull-to-refresh and load-more, fetched page by
 * page from the goods detail endpoint with Type "3". requestData posts the page, user id, type and
 * the "GoodsId" extra, and handleResponse appends every entry of dataList to itemList, which
 * WinRecordAdapter shows. onRefresh resets page to 1 and sets isRefreshing so itemList is cleared
 * when the reply arrives, while onLoadMore sets isLoadingMore and requests the current page. The
 * first reply with data builds the adapter and later ones pass it the grown list. A failed first
 * load, or a failing result code outside load-more, shows a placeholder image instead.
 */
package com.dorvalin.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.adapter2.WinRecordAdapter;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.DetilsWinBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetilsWinActivity extends SwipeBackActivity implements XListView.OnXListViewListener {
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.lv_product_list_one)
    private XListView listView;

    private WinRecordAdapter adapter;
    private String goodsId;
    /**
     * The next page to fetch; it advances after each non-empty reply and is reset to 1 by
     * onRefresh.
     */
    private int page = 1;
    /**
     * Set by onLoadMore; while it is true, a failing result code leaves the shown items in place
     * instead of swapping in the placeholder.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing;
    private boolean isFirstLoad;
    private List<DetilsWinBean.DataListEntity> dataList;
    /**
     * Holds all items received so far, while dataList holds only the latest reply.
     */
    private List<DetilsWinBean.DataListEntity> itemList;
    private Boolean isTouchReleased = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detil_win_activity);
        x.view().inject(this);
        initView();
        initTitle();
        addClick();
        requestData();


    }

    private void initView() {
        adjustTitleHeight(titleLayout);
        itemList = new ArrayList<>();
        goodsId = getIntent().getStringExtra("GoodsId");
        // Shown before the first request and dismissed in onFinished or the reply handlers.
        DialogUtils.showProcessDialog();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
        listView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            default:
                                break;
                            case MotionEvent.ACTION_DOWN://按下
                                isTouchReleased = false;
                                break;
                            case MotionEvent.ACTION_UP://弹起
                                isTouchReleased = true;

                                break;
                            case MotionEvent.ACTION_MOVE://移动
                                isTouchReleased = false;
                                break;
                        }
                        // Returning false passes each touch on, so the list still scrolls and
                        // pulls.
                        return false;
                    }
                });

    }

    private void initTitle() {
        titleView.setText("往期揭晓");
        backButton.setBackgroundResource(R.drawable.left_arrows);
    }

    private void requestData() {
        String userId = UserInfo.getInstance().getUserId();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/goods/goods-detail-data");
        params.addBodyParameter("Page", "" + page);
        params.addBodyParameter("userID", userId);
        params.addBodyParameter("Type", "3");
        params.addBodyParameter("GoodsId", goodsId);

        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onFinished() {
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
                Toast.makeText(DetilsWinActivity.this, "" + ex, Toast.LENGTH_SHORT).show();
                // Only a failed first load shows the placeholder; a failed refresh or load-more
                // keeps the current items and stops the indicators.
                if (isFirstLoad) {
                    listView.setAdapter(new DefaultPicAdapter(DetilsWinActivity.this, R.drawable.defort_pic));
                    listView.setPullLoadEnable(false);
                }
                stopLoading();
            }
        });
    }

    protected void handleResponse(JSONObject response) {
        if (!response.optString("resultCode").equals("1")) {
            // After a load-more, a failing result code keeps the items and only stops the
            // indicators.
            if (!isLoadingMore) {
                listView.setAdapter(new DefaultPicAdapter(DetilsWinActivity.this, R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
            }
            DialogUtils.dismissProcessDialog();
            stopLoading();
        } else {
            Gson gson = new Gson();
            DetilsWinBean detilsWinBean = gson.fromJson(response.toString(), DetilsWinBean.class);
            DialogUtils.dismissProcessDialog();
            dataList = detilsWinBean.getDataList();
            // An empty page sets background_pic and leaves page unchanged, so another load-more
            // requests the same page.
            if (dataList.size() == 0) {
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.background_pic);
                stopLoading();
            } else {
                // A refresh reply drops the old items first, so page 1 is not appended on top of
                // them.
                if (isRefreshing) {

                    itemList.clear();
                    isRefreshing = false;
                }
                itemList.addAll(dataList);
                if (CommonUtils.isEmpty(itemList)) {
                    listView.setXListViewListener(this);
                    listView.setAdapter(new DefaultPicAdapter(DetilsWinActivity.this, R.drawable.defort_pic));
                    listView.setPullLoadEnable(false);
                }
                if (isFirstLoad) {
                    isFirstLoad = false;
                    initAdapter();
                } else {
                    // The adapter gets the whole list, so 10 items on page 1 and 10 on page 2 hand
                    // it 20; stopLoading ends the pull that triggered the request.
                    adapter.setItems(itemList);
                    stopLoading();
                }
                // For example, after pages 1 and 2 page is 3; a refresh sets it to 1, and the
                // refreshed reply makes it 2.
                page++;
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                DialogUtils.dismissProcessDialog();
            }
        }
    }

    //adapter赋值
    private void initAdapter() {
        adapter = new WinRecordAdapter(this, itemList);
        // Pull-load and pull-refresh are turned on once the real adapter is in place.
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    private void addClick() {
        backButton.setOnClickListener(onClickListener);
        // Pull-to-refresh is enabled before any data arrives, so a failed first load can be
        // retried by pulling; isFirstLoad is still true then, so success builds the adapter.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                }
            }
        }
    };


    @Override
    public void onRefresh() {
        isRefreshing = true;
        page = 1;
        requestData();

    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one received, since page was already advanced by that
        // reply.
        isLoadingMore = true;
        requestData();

    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
