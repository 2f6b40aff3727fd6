/*
 * Shows the user's winning PK orders as a paged list. Each page is fetched by an OkHttpUtils POST
 * to /pkorder/pklist with type "1", collected in allList and shown through a PkWinAdapter. The
 * first load, the reload button, pull-down refresh and pull-up load-more all check the network
 * first, then either show the error layout or call loadData. Those triggers share pageNum,
 * isRefreshing and isFirstLoad with parsePkWinListBean: a refresh goes back to page 1 and marks
 * the next successful answer to replace allList, and a success that leaves allList non-empty moves
 * pageNum forward.
 */
package com.dorvalin.fragment.pk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvalin.R;
import com.dorvalin.adapter.PkWinAdapter;
import com.dorvalin.callback.PkWinListBeanCallback;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.PkWinListBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 获胜
 */
public class PkWinFragment extends BaseFragment implements XListView.OnXListViewListener {
    /**
     * Filled by x.view().inject in onCreateView; it is null before that call.
     */
    @ViewInject(R.id.lv_pk_win)
    private XListView listView;
    /**
     * Set by refresh and reload so that the next successful answer clears allList before
     * appending, which replaces the list instead of extending it.
     */
    private boolean isRefreshing;
    /**
     * Stays true until a success with items builds the adapter; while it is true, adapter is still
     * null.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;
    /**
     * Items of the most recent page only; an empty page here means the server has nothing more to
     * give.
     */
    private List<PkWinListBean.mypkListEntity> dataList;
    /**
     * Every page received since the last refresh; this same list is handed to the adapter, both at
     * construction and through setData.
     */
    private List<PkWinListBean.mypkListEntity> allList;
    private PkWinAdapter adapter;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noneLayout;
    @ViewInject(R.id.loading_wrong)
    private RelativeLayout loadingWrongLayout;
    @ViewInject(R.id.btn_reloading)
    private Button reloadButton;

    /**
     * The page the next request asks for. It starts at 1, goes back to 1 on refresh or reload, and
     * rises after each success that leaves items. For example, once pages 1 and 2 have loaded it
     * is 3, so pull-up asks for page 3.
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
        rootView = inflater.inflate(R.layout.fragment_pk_win, null);
        // Injection has to come before init and addClick, because addClick uses listView and
        // reloadButton.
        x.view().inject(this, rootView);
        init(rootView);
        initData();
        addClick();
        //网络不可用的情况
        if (!NetworkUtils.isNetworkAvailable()) {
            // With no network no request is sent, and the error layout offers the reload button
            // instead.
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }
        return rootView;
    }

    /**
     * Starts this view with an empty allList and with isFirstLoad set, so the first success builds
     * a new adapter.
     */
    private void init(View rootView) {
        allList = new ArrayList<PkWinListBean.mypkListEntity>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    private void initData() {

    }

    private void addClick() {
        //上拉下拉监听
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Clearing the error layout and setting isRefreshing together with page 1 means a
        // successful retry replaces whatever allList already held.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.dismissProcessDialog();
                    loadingWrongLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showToast("请检查您的网络");
                } else {
                    loadingWrongLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    isRefreshing = true;
                    loadData();
                }
            }
        });
    }

    /**
     * Pull-down starts again from page 1, and isRefreshing makes the answer clear allList before
     * it is added.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            isRefreshing = true;
            pageNum = 1;
            loadData();
        }
    }

    /**
     * pageNum is left alone because it already points past the last page that loaded.
     * isLoadingMore keeps a failed result code from showing the empty layout over items already
     * listed.
     */
    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            isLoadingMore = true;
            loadData();
        }
    }

    /**
     * Stops both the header and footer animations, because the handler does not record which
     * gesture started the request.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void loadData() {
        DialogUtils.showProcessDialog();
        // The answer is handed to parsePkWinListBean as an Object cast to PkWinListBean, so the
        // cast relies on PkWinListBeanCallback to produce that type.
        OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/pkorder/pklist")
                .addParams("page", pageNum + "")
                .addParams("type", "1")
                .addParams("Vsion", "11")
                .addParams("userID", UserInfo.getInstance().getUserId())
                .build().execute(new PkWinListBeanCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the error layout and turns off pull-up; allList and
                // pageNum stay as they were.
                DialogUtils.dismissProcessDialog();
                loadingWrongLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                stopListLoading();
            }

            @Override
            public void onResponse(Object response, int id) {
                parsePkWinListBean((PkWinListBean) response, id);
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

            /**
             * 解析获胜列表实体对象
             */
            public void parsePkWinListBean(PkWinListBean pkWinListBean, int id) {
                // An answer that arrives after the fragment has left its activity has no screen
                // to fill.
                if (!isAdded()) {
                    DialogUtils.dismissProcessDialog();
                    return;
                }
                // Any result code other than "1" is a failure. Outside load-more it shows the
                // empty layout and turns off pull-up; in every case the server's message appears
                // as a toast.
                if (!pkWinListBean.getResultCode().equals("1")) {
                    if (!isLoadingMore) {
                        noneLayout.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(false);
                    }
                    DialogUtils.dismissProcessDialog();
                    ToastUtils.showToast(pkWinListBean.getResultMessage());
                    stopListLoading();
                } else {
                    if (isRefreshing) {
                        allList.clear();
                        isRefreshing = false;
                    }
                    dataList = pkWinListBean.getMypkList();
                    allList.addAll(dataList);

                    // Nothing is listed at all, so pageNum is not advanced and a later request
                    // asks for the same page again.
                    if (allList.size() == 0) {
                        noneLayout.setVisibility(View.VISIBLE);
                        // A refresh may have emptied the adapter's list.
                        if (!isFirstLoad) {
                            adapter.setData(allList);
                        }
                        stopListLoading();
                        DialogUtils.dismissProcessDialog();
                    } else {
                        // Pull-up is on unless this page came back empty. For example, if pages 1
                        // and 2 gave 20 items and page 3 gives 0, allList keeps 20 and pull-up is
                        // switched off.
                        listView.setPullLoadEnable(true);
                        noneLayout.setVisibility(View.GONE);
                        if (dataList.size() == 0) {
                            listView.setPullLoadEnable(false);
                        }
                        // Only the first success with items creates the adapter; after that,
                        // allList is passed in again through setData.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            setupAdapter();
                            stopListLoading();
                        } else {
                            adapter.setData(allList);
                            stopListLoading();
                        }
                        // Sets the list back to no padding and a white background whenever items
                        // are shown.
                        listView.setPadding(0, 0, 0, 0);
                        listView.setBackgroundColor(getResources().getColor(R.color.white));
                        pageNum++;
                        DialogUtils.dismissProcessDialog();
                    }
                }
            }
        });
    }

    /**
     * Binds the adapter to the allList instance itself, so later setData calls pass the same list.
     */
    private void setupAdapter() {
        adapter = new PkWinAdapter(context, allList);
        listView.setAdapter(adapter);
    }
}
