/*
 * Shows a pull-to-refresh list of the current user's orders, fetched in one POST request, with an
 * empty-state background when no rows come back. onCreateView injects the views, creates an empty
 * items list and starts the first load. The response callback merges the returned list into items,
 * then either creates the adapter on the first non-empty result or passes the list to the existing
 * adapter. The isRefresh flag is set by a pull-down or by refreshHandler, which onResume triggers,
 * and it tells the callback to clear items before adding the new list. The progress dialog opened
 * at the start of each request is closed on every success, result-code and error path.
 */
package com.dorvalin.fragment.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvalin.R;
import com.dorvalin.adapter.shared.SharedNotAdapter;
import com.dorvalin.activity.mine.SharedActivity;
import com.dorvalin.callback.SharedNotBeanCallback;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.shared.SharedNotBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.DialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists the orders returned by /order/shareorder with Type "2". Load-more is switched off, so each
 * request fetches the whole list.
 */
public class NotSharedFragment extends BaseFragment implements XListView.OnXListViewListener {

    public static String shareParam;
    public static String shareExtra;

    @ViewInject(R.id.lv_not_shared)
    private XListView listView;
    /**
     * Stays true until a response yields at least one row; while it is true the adapter has not
     * been created yet, so no code may touch adapter.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;
    private List<SharedNotBean.ListEntity> newItems;
    private List<SharedNotBean.ListEntity> items;
    // when set, the list is cleared before the next loaded page is added
    public boolean isRefresh = false;
    private SharedNotAdapter adapter;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noneBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_not_shared, null);
        // Fills the @ViewInject fields from rootView, so this must run before init, which uses
        // listView.
        x.view().inject(this, rootView);
        init(rootView);
        loadData();
        return rootView;
    }

    private void init(View view) {
        items = new ArrayList<>();
        isFirstLoad = true;

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
    }

    public void loadData() {
        // The dialog opened here is closed by every branch of parseBean and by onError.
        DialogUtils.showProcessDialog();
        OkHttpUtils
                .post()
                .url(AppConstants.httpsBaseUrl + "/order/shareorder")
                .addParams("Type", "2")
                .addParams("userID", UserInfo.getInstance().getUserId())
                .addParams("Vsion", "11")
                .build()
                .execute(new SharedNotBeanCallback() {
                    public void parseBean(SharedNotBean bean, int id) {
                        // Any result code other than "1" is handled like an empty result: the
                        // empty background is shown, and items and the adapter are left untouched.
                        if (bean.getResultCode().equals("1")) {
                            newItems = bean.getList();
                            // Clearing only once the new list has arrived keeps the old rows on
                            // screen while the request runs. Resetting the flag makes the next
                            // load append instead.
                            if (isRefresh) {
                                items.clear();
                                isRefresh = false;
                            }
                            // Rows are added before the size check, so the check counts old and
                            // new rows together. For example, a non-refresh load returning 0 rows
                            // while 3 rows are kept takes the non-empty branch.
                            items.addAll(newItems);
                            if (items.size() == 0) {
                                noneBg.setVisibility(View.VISIBLE);
                                // adapter is still null if no earlier load returned rows, so it is
                                // updated only once it exists. After a refresh that returns
                                // nothing, this passes the now-empty list to it.
                                if (!isFirstLoad) {
                                    adapter.setItems(items);
                                }
                                DialogUtils.dismissProcessDialog();
                                stopListLoading();
                            } else {
                                noneBg.setVisibility(View.GONE);
                                if (isFirstLoad) {
                                    isFirstLoad = false;
                                    // Reached only on the first non-empty result; every later
                                    // result reuses this adapter through setItems.
                                    initAdapter();
                                    stopListLoading();
                                } else {
                                    adapter.setItems(items);
                                    stopListLoading();
                                }
                                DialogUtils.dismissProcessDialog();
                            }
                        } else {
                            noneBg.setVisibility(View.VISIBLE);
                            DialogUtils.dismissProcessDialog();
                            stopListLoading();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        DialogUtils.dismissProcessDialog();
                        // A failed request shows the empty background but leaves items and the
                        // adapter as they were.
                        noneBg.setVisibility(View.VISIBLE);
                        stopListLoading();

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        parseBean((SharedNotBean) response, id);
                    }
                });
    }

    private void initAdapter() {
        adapter = new SharedNotAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Setting the flag before loading makes the callback replace the list rather than extend
        // it.
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Ends both the pull-down and the load-more indicators, so the list leaves its loading state
     * whichever gesture started the request.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }



    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * fragment. The message contents are ignored, and each message triggers a full reload.
     */
    public Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            isRefresh = true;
            loadData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("---------------------22222222");
        // The static flag is cleared right after posting, so each time it is set gives one reload.
        // Because the reload goes through the handler, it runs after onResume returns.
        if (SharedActivity.notSharedFinished) {
            refreshHandler.sendEmptyMessage(1);
            SharedActivity.notSharedFinished = false;
        }
    }
}
