/*
 * Shows a paged list of PK orders. Each page is fetched with an xUtils POST to /pkorder/pklist
 * with type "0", turned into a PkIngListBean by Gson, collected in allList and shown through a
 * PkIngListAdapter. onCreateView asks for page 1 straight away; pull-down starts again at page 1
 * with isRefreshing set, and pull-up asks for pageNum. handleResult and the error callback share
 * pageNum, isRefreshing and isFirstLoad with those triggers. Any page of fewer than 10 items is
 * taken as the final one and disables pull-up.
 */
package com.dorvalin.fragment.products;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.adapter.PkIngListAdapter;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.PkIngListBean;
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

public class NewFragment extends BaseFragment implements XListView.OnXListViewListener {
    /**
     * Injected by x.view().inject in onCreateView, and null until that call.
     */
    @ViewInject(R.id.lv_pk_ing)
    private XListView listView;
    /**
     * Tells the next page with items to empty allList first, so that a refresh replaces the list
     * rather than extending it.
     */
    private boolean isRefreshing;
    /**
     * True while listView has no PkIngListAdapter: before the first page with items, and after a
     * failure installed the placeholder.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;
    private List<PkIngListBean.mypkListEntity> dataList;
    /**
     * Every page received since the last refresh; the adapter is constructed around this very
     * list.
     */
    private List<PkIngListBean.mypkListEntity> allList;
    private PkIngListAdapter adapter;

    /**
     * The page to request next. It goes back to 1 on refresh and is incremented after each page
     * that brings items.
     */
    private int pageNum = 1;

    /**
     * 是否是加载下一页数据
     */
    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_pk_ing, null);
        x.view().inject(this, rootView);
        init(rootView);
        initEmptyState();
        addClick();
        // No network check happens first; a request that fails lands in onError.
        loadData();
        return rootView;
    }

    private void init(View rootView) {
        allList = new ArrayList<PkIngListBean.mypkListEntity>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    private void initEmptyState() {

    }

    private void addClick() {
        //上拉下拉监听
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageNum = 1;
        loadData();
    }

    /**
     * pageNum already points one page past the last page that loaded. isLoadingMore stops a failed
     * result from wiping the items on screen.
     */
    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        loadData();
    }

    /**
     * Stops both the refresh and the load-more animations, since which one started the request is
     * not tracked.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void loadData() {
        DialogUtils.showProcessDialog();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/pkorder/pklist");
        params.addBodyParameter("page", pageNum + "");
        params.addBodyParameter("type", "0");
        params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleResult(response);
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog when the request ends, on every outcome.
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
                // After a request failure, a placeholder image adapter replaces the list and
                // pull-up is disabled. The next page with items sets up the list again.
                listView.setAdapter(new DefaultPicAdapter(context, R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
                stopListLoading();
                isFirstLoad = true;
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }

    protected void handleResult(JSONObject response) {
        // optString gives "" for a missing resultCode, so that case fails just like any code other
        // than "1". The resultMessage is shown in a one-button dialog.
        if (!response.optString("resultCode").equals("1")) {
            if (!isLoadingMore) {
                listView.setAdapter(new DefaultPicAdapter(context, R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
                isFirstLoad = true;
            }
            DialogUtils.dismissProcessDialog();
            DialogUtils.showOneButtonFinishDialog(response.optString("resultMessage"), null);
            stopListLoading();
        } else {
            Gson gson = new Gson();

            // Gson parses the full answer again from its string form to fill the bean.
            PkIngListBean bean = gson.fromJson(response.toString(), PkIngListBean.class);
            dataList = bean.getMypkList();

            // For an empty page only the background picture changes; allList, the adapter and
            // pageNum are left untouched.
            if (dataList.size() == 0) {
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.background_pic);
                stopListLoading();
            } else {
                // For example, a page of 7 items switches pull-up off, while exactly 10 leaves it
                // on; an empty following page then goes to the branch above.
                if (dataList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (isRefreshing) {
                    allList.clear();
                    isRefreshing = false;
                }
                allList.addAll(dataList);
                // Only the first page with items, or the first one after the placeholder, builds
                // the adapter; later pages hand allList over again.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    setupAdapter();
                    stopListLoading();
                } else {
                    adapter.setPkIngList(allList);
                    stopListLoading();
                }
                // Clears any background picture that an earlier empty page set.
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                pageNum++;
                DialogUtils.dismissProcessDialog();
            }
        }
    }

    /**
     * The adapter is built around allList on the first page with items, and again after the
     * placeholder replaced it. Subsequent pages are handed over with setPkIngList.
     */
    private void setupAdapter() {
        adapter = new PkIngListAdapter(getActivity(), allList);
        listView.setAdapter(adapter);
    }
}
