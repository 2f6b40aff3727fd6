/*
 * Shows a paged list of PK results for one goods item whose id comes from the "pkGoodsId" intent
 * extra. onCreate injects the views, sets up the title bar and listeners, then calls loadData.
 * loadData posts the page, goods id and user id to the pkresult endpoint. Pull-to-refresh resets
 * page to 1 and sets refreshing, while pull-to-load re-requests the current page. handleResponse
 * parses a successful reply with Gson and appends its rows to allPkResults, clearing the list
 * first after a refresh. It builds the adapter on the first non-empty reply, passes the whole list
 * to it on later replies and advances page, so refreshing, firstLoad and page carry state from one
 * request to the next.
 */
package com.dorvalin.activity.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.adapter.PkResultAdapter;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.PkResultBean;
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

/**
 * PK场结果
 */
public class PkResultActivity extends SwipeBackActivity implements XListView.OnXListViewListener {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;
    @ViewInject(R.id.lv_pk_result)
    private XListView listView;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noDataLayout;
    private PkResultAdapter adapter;

    /**
     * Every row received so far, across all pages; the adapter is built on this same list
     * instance.
     */
    private List<PkResultBean.pkResultListEntity> allPkResults;
    /**
     * Only the rows of the latest successful reply; an empty page here switches pull-to-load off.
     */
    private List<PkResultBean.pkResultListEntity> pkResults;
    /**
     * Set by onRefresh and cleared by handleResponse once allPkResults is emptied, so only the
     * first successful reply after a refresh replaces the rows.
     */
    private boolean refreshing;
    /**
     * True until the first successful reply with rows creates the adapter; adapter stays null
     * until then.
     */
    private boolean firstLoad;
    /**
     * Next page to request, starting at 1; it advances only after a successful reply that leaves
     * the accumulated list non-empty.
     */
    private int page = 1;
    /**
     * Set by onLoadMore; when true, a non-success reply leaves the empty-state view and
     * pull-to-load unchanged.
     */
    private boolean loadingMore = false;
    private String pkGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_result);
        // Fills the @ViewInject fields, so it must run after setContentView and before initView
        // touches any of them.
        x.view().inject(this);
        initView();
        addClick();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleText.setText("PK场结果");
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        setStatusBarColor(R.color.text_yellow);
        allPkResults = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;
        // Read once here and sent with every page request.
        pkGoodsId = getIntent().getStringExtra("pkGoodsId");
    }

    /**
     * 添加监听
     */
    private void addClick() {
        leftOptionText.setOnClickListener(backClickListener);
        // Pull-to-load is not enabled here; handleResponse turns it on only after rows have
        // arrived.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops the tap when isFastClick reports a rapid repeat.
            if (CommonUtils.isFastClick()){
                return;
            }
            finish();
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        // Going back to page 1 with refreshing set makes handleResponse discard the old rows
        // before adding the new first page.
        page = 1;
        loadData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // page is left alone because it already points one past the last page that returned rows.
        loadingMore = true;
        loadData();
    }

    /**
     * 刷新完成后，取消刷新状态
     */
    private void stopRefresh() {
        // Both are called whichever gesture started the request, so neither the header nor the
        // footer stays in its loading state.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog is dismissed again in onFinished, in onError and in each branch of
        // handleResponse.
        DialogUtils.showProcessDialog();
        RequestParams requestParams = new RequestParams(AppConstants.httpsBaseUrl + "/pkgoods/pkresult");
        // Example: after two successful non-empty replies page is 3, so the next load asks for
        // "3".
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("pkGoodsId", pkGoodsId);
        requestParams.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        HttpUtils.post(requestParams, new HttpUtils.HttpCallback() {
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
            public void onSuccess(JSONObject json) {
                handleResponse(json);
            }

            @Override
            public void onError(HttpException e) {
                // A network failure shows the empty-state view, turns off pull-to-load and ends
                // the pull, whatever rows are already listed.
                DialogUtils.dismissProcessDialog();
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                stopRefresh();
            }


        });

    }

    /**
     * 处理返回结果
     * @param json 接口返回的数据
     */
    protected void handleResponse(JSONObject json) {

        // Only resultCode "1" counts as success; any other value, including a missing field
        // (optString gives ""), goes to the error branch.
        if (json.optString("resultCode").equals("1")) {
            Gson gson = new Gson();
            // The whole reply object is re-serialised and parsed into PkResultBean, not just one
            // sub-field.
            PkResultBean pkResultBean = gson.fromJson(json.toString(), PkResultBean.class);
            // Clearing only now, after the reply has arrived, keeps the previous rows on screen
            // until the refreshed page is ready.
            if (refreshing) {
                allPkResults.clear();
                refreshing = false;
            }
            pkResults = pkResultBean.getPkResultList();
            allPkResults.addAll(pkResults);

            //如果没有数据, 显示没有数据图
            if (allPkResults.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                // A refresh may have emptied the adapter's list.
                if (!firstLoad) {
                    adapter.setData(allPkResults);
                }
                stopRefresh();
            }else {
                // Enabled first, then switched off below if this page brought no rows; e.g. a page
                // with 0 rows while 20 are already listed keeps the 20 rows, disables further
                // loads and still advances page.
                listView.setPullLoadEnable(true);
                noDataLayout.setVisibility(View.GONE);

                //加载完如果没有数据, 提示没有更多
                if (pkResults.size() == 0) {
                    listView.setPullLoadEnable(false);
                }

                //第一次加载, 注册适配器绑定数据
                if (firstLoad) {
                    firstLoad = false;
                    setupAdapter();
                    stopRefresh();
                //不是第一次加载, 直接绑定数据
                } else {
                    adapter.setData(allPkResults);
                    //适配器数据
                    stopRefresh();
                    //取消刷新状态
                }
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                //页数累加
                page++;
                //每次加载完成或者刷新完成, 都关闭进度框
                DialogUtils.dismissProcessDialog();
            }
        } else {
            // During pull-to-load the rows already shown stay visible; otherwise the empty-state
            // view covers the list and loading more is disabled.
            if (!loadingMore) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
            }

            DialogUtils.dismissProcessDialog();
            // The server's resultMessage is shown whatever the loading mode.
            DialogUtils.showOneButtonFinishDialog(json.optString("resultMessage"), null);
            stopRefresh();
        }
    }

    /**
     * 注册适配器绑定数据
     */
    private void setupAdapter() {
        // The adapter receives allPkResults itself; later replies still call setData with that
        // list to update the display.
        adapter = new PkResultAdapter(this, allPkResults);
        listView.setAdapter(adapter);
    }
}
