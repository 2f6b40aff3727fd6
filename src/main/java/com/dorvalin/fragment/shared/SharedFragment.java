/*
 * Shows a pull-to-refresh list of the user's orders from the /order/shareorder endpoint with Type
 * "1", through a SharedListAdapter that also receives the hosting activity. onCreateView injects
 * the views and starts the first load. The callback then clears items if a refresh is pending,
 * appends any returned rows, and either builds the adapter on the first non-empty result or
 * updates it with setItems. The isRefresh flag is set by a pull-down or by refreshHandler, which
 * onResume triggers once when SharedActivity.sharedFinished is set. The progress dialog is closed
 * on every outcome.
 */
package com.dorvalin.fragment.shared;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvalin.R;
import com.dorvalin.adapter.shared.SharedListAdapter;
import com.dorvalin.activity.mine.SharedActivity;
import com.dorvalin.activity.mine.SharedListActivity;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.shared.SharedBean;
import com.dorvalin.callback.SharedBeanCallback;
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

public class SharedFragment extends BaseFragment implements XListView.OnXListViewListener {

    @ViewInject(R.id.lv_shared)
    private XListView listView;
    /**
     * Stays true until a response brings rows; until then adapter is null and must not be used.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;
    private List<SharedBean.ListEntity> newItems;
    private List<SharedBean.ListEntity> items;
    // when set, the list is cleared before the next loaded page is added
    public boolean isRefresh = false;
    private SharedListAdapter adapter;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noneBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_shared, null);
        x.view().inject(this, rootView);
        init(rootView);
        loadData();
        return rootView;
    }

    private void init(View view) {
        items = new ArrayList<>();
        isFirstLoad = true;

        listView.setXListViewListener(this);
        // Load-more is off, so each request fetches the whole list and onLoadMore can stay empty.
        listView.setPullLoadEnable(false);
    }

    public void loadData() {
        DialogUtils.showProcessDialog();
        OkHttpUtils
                .post()
                .url(AppConstants.httpsBaseUrl + "/order/shareorder")
                .addParams("Type", "1")
                .addParams("userID", UserInfo.getInstance().getUserId())
                .addParams("Vsion", "11")
                .build()
                .execute(new SharedBeanCallback() {
                    public void parseBean(SharedBean bean, int id) {
                        if (bean.getResultCode().equals("1")) {
                            newItems = bean.getList();
                            // The clear happens only after the response arrives, so old rows stay
                            // visible during the request. The flag is reset so a later load
                            // appends.
                            if (isRefresh) {
                                items.clear();
                                isRefresh = false;
                            }
                            // The check looks at the new rows only. A refresh that returns none
                            // clears items and, if the adapter exists, shows the empty list. A
                            // non-refresh load that returns none keeps the earlier rows in the
                            // adapter but still shows the empty background.
                            if (newItems.size() == 0) {
                                noneBg.setVisibility(View.VISIBLE);
                                if (!isFirstLoad) {
                                    adapter.setItems(items);
                                }
                                DialogUtils.dismissProcessDialog();
                                stopListLoading();
                            } else {
                                noneBg.setVisibility(View.GONE);
                                // The only place rows are appended, so items grows only from
                                // non-empty responses.
                                items.addAll(newItems);
                                if (isFirstLoad) {
                                    isFirstLoad = false;
                                    // The adapter is created once here; later results reach it
                                    // through setItems.
                                    initAdapter();
                                    stopListLoading();
                                } else {
                                    adapter.setItems(items);
                                    stopListLoading();
                                }
                                DialogUtils.dismissProcessDialog();
                            }
                        } else {
                            // A result code other than "1" shows the empty background and leaves
                            // items unchanged.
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

                        // On failure the list keeps its current rows and only the empty background
                        // and indicators change.
                        DialogUtils.dismissProcessDialog();
                        noneBg.setVisibility(View.VISIBLE);
                        stopListLoading();

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        parseBean((SharedBean) response, id);
                    }
                });
    }

    private void initAdapter() {
        // The host activity must be a SharedListActivity; under any other host this cast throws
        // ClassCastException.
        adapter = new SharedListAdapter(getActivity(), items, (SharedListActivity) getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Setting the flag first makes the callback replace the list rather than extend it.
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Stops both loading indicators so the list leaves its loading state after any request.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Bound to the thread that creates the fragment; each message, whatever its contents, forces a
     * full reload.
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
        // The static flag is reset after posting, so each time it is set gives exactly one reload,
        // and that reload runs after onResume returns.
        if (SharedActivity.sharedFinished) {
            refreshHandler.sendEmptyMessage(1);
            SharedActivity.sharedFinished = false;
        }
    }
}
