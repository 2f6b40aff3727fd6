/*
 * Shows a paged list of PK orders. Each page is requested by an xUtils POST to /pkorder/pklist
 * with type "0", converted by Gson into a PkIngListBean, appended to allList and displayed by a
 * PkIngListAdapter. Page 1 is requested as soon as the view is created; pull-down returns to page
 * 1 and sets isRefreshing, and pull-up requests pageNum. handleResult and the error callback share
 * pageNum, isRefreshing and isFirstLoad with those triggers. A page holding fewer than 10 items is
 * treated as the last and turns off pull-up.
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

public class ProgressFragment extends BaseFragment implements XListView.OnXListViewListener {
    /**
     * Set by x.view().inject in onCreateView; it stays null before that call.
     */
    @ViewInject(R.id.lv_pk_ing)
    private XListView listView;
    /**
     * Makes the next page with items clear allList first, so that a refresh replaces the list
     * instead of growing it.
     */
    private boolean isRefreshing;
    /**
     * True whenever listView lacks a PkIngListAdapter: before the first page with items, or once a
     * failure put the placeholder in place.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;
    private List<PkIngListBean.mypkListEntity> dataList;
    /**
     * All pages received since the last refresh; the adapter is created over this same list.
     */
    private List<PkIngListBean.mypkListEntity> allList;
    private PkIngListAdapter adapter;

    /**
     * The page for the next request. It is set back to 1 on refresh and advances after every page
     * that contains items.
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
        // The request goes out without a network check; if it fails, onError handles it.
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
     * pageNum already sits one past the last page that loaded. isLoadingMore keeps a failed result
     * from replacing the items already listed.
     */
    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        loadData();
    }

    /**
     * Ends both the pull-down and pull-up animations, because the gesture that started the request
     * is not recorded.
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
                // Dismisses the progress dialog when the request finishes, on every outcome.
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onError(HttpException ex) {
                DialogUtils.dismissProcessDialog();
                // A failed request shows a placeholder picture adapter in place of the list and
                // turns off pull-up. The next page with items sets up the list again.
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
        // A missing resultCode comes back from optString as "", so it fails the same way as any
        // code other than "1". The server's resultMessage is shown in a one-button dialog.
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

            // Gson reads the whole answer again from its string form to produce the bean.
            PkIngListBean bean = gson.fromJson(response.toString(), PkIngListBean.class);
            dataList = bean.getMypkList();

            // An empty page only switches to the background picture; allList, the adapter and
            // pageNum remain unchanged.
            if (dataList.size() == 0) {
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.background_pic);
                stopListLoading();
            } else {
                // For example, 7 items switch pull-up off and exactly 10 keep it on; if the next
                // page then comes back empty, the branch above handles it.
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
                // Only the first page with items, or the first one after the placeholder,
                // constructs the adapter; later pages pass allList to it again.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    setupAdapter();
                    stopListLoading();
                } else {
                    adapter.setPkIngList(allList);
                    stopListLoading();
                }
                // Removes any background picture that an earlier empty page left behind.
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                pageNum++;
                DialogUtils.dismissProcessDialog();
            }
        }
    }

    /**
     * An adapter is created over allList on the first page with items, and again after the
     * placeholder replaced it. Later pages reach it through setPkIngList.
     */
    private void setupAdapter() {
        adapter = new PkIngListAdapter(getActivity(), allList);
        listView.setAdapter(adapter);
    }
}
