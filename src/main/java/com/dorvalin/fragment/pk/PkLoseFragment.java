/*
 * Shows a paged list of PK orders fetched by POST from /pkorder/pklist with type "2", using
 * XListView pull-to-refresh and load-more. onCreateView injects the views, initialises the list
 * and flags, and requests page 1, or shows the error layout when offline. A refresh or a reload
 * sets page to 1 and raises isRefreshing, so the next success empties pkLoseAll before appending;
 * load-more appends the current page. pkLoseAll is the list the adapter was built on and is passed
 * back through setPkLoseList on each later success.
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
import com.dorvalin.adapter.PkLoseListAdapter;
import com.dorvalin.callback.PkLoseListBeanCallback;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.PkLoseListBean;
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

public class PkLoseFragment extends BaseFragment implements XListView.OnXListViewListener {

    private View rootView;
    @ViewInject(R.id.lv_pk_lose)
    private XListView pkLoseList;
    private PkLoseListAdapter pkLoseAdapter;
    /**
     * isRefreshing makes the next success clear pkLoseAll; isFirstLoad picks between building the
     * adapter and updating it. isLoadingMore, once set by onLoadMore, keeps a failed result code
     * from raising the empty background.
     */
    private boolean isLoadingMore, isRefreshing, isFirstLoad;
    private Context context;
    /**
     * pkLoseData holds only the last page returned, while pkLoseAll accumulates every page since
     * the last refresh.
     */
    private List<PkLoseListBean.mypkListEntity> pkLoseData, pkLoseAll;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noneBgLayout;
    @ViewInject(R.id.loading_wrong)
    private RelativeLayout loadingWrongLayout;
    @ViewInject(R.id.btn_reloading)
    private Button reloadButton;
    /**
     * This is the next page number to send, starting at 1. It is reset on refresh or reload and
     * advanced after a success that leaves rows; after three such successes it is 4.
     */
    private int page = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_pk_lose, null);
        // This injection fills the annotated fields that init and addClick rely on, so it has to
        // come first.
        x.view().inject(this, rootView);
        init(rootView);
        initData();
        addClick();
        // With no network, the error layout is shown and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            loadPkLoseList();
        }
        return rootView;
    }

    private void init(View view) {
        // The accumulating list and the three flags are set here, before any request can reach the
        // parser.
        pkLoseAll = new ArrayList<>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    private void initData() {

    }

    private void addClick() {
        pkLoseList.setPullRefreshEnable(true);
        pkLoseList.setXListViewListener(this);
        // Offline, the reload button shows a toast and keeps the error layout. Online, it hides
        // the layout and reloads page 1 as a refresh, replacing the old rows.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.dismissProcessDialog();
                    loadingWrongLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showToast("请检查您的网络");
                } else {
                    loadingWrongLayout.setVisibility(View.GONE);
                    page = 1;
                    isRefreshing = true;
                    loadPkLoseList();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // 刷新数据
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            // The refresh flag and page 1 go together, so the answer replaces pkLoseAll rather
            // than being appended to it.
            isRefreshing = true;
            page = 1;
            loadPkLoseList();
        }

    }

    @Override
    public void onLoadMore() {
        // 加载更多数据
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            // page is not changed, so this requests the page that the last success left in it.
            isLoadingMore = true;
            loadPkLoseList();
        }
    }

    /**
     * Both pull indicators are stopped, since either gesture may have triggered the load.
     */
    private void stopLoading() {
        pkLoseList.stopRefresh();
        pkLoseList.stopLoadMore();
    }

    private void loadPkLoseList() {
        // The dialog opened here is dismissed on every outcome path of the callback below.
        DialogUtils.showProcessDialog();
        OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/pkorder/pklist").addParams("page", page + "").addParams("type", "2").addParams("Vsion", "11").addParams("userID",
                UserInfo.getInstance().getUserId()).build().execute(new PkLoseListBeanCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parsePkLoseListBean((PkLoseListBean) response, id);


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtils.dismissProcessDialog();
                // On a transport failure, the error layout is shown and load-more is turned off;
                // page and pkLoseAll are kept for a retry.
                loadingWrongLayout.setVisibility(View.VISIBLE);
                pkLoseList.setPullLoadEnable(false);
                stopLoading();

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

            public void parsePkLoseListBean(PkLoseListBean pkLoseListBean, int id) {
                // An answer that arrives after the fragment has left its activity has no screen
                // to fill.
                if (!isAdded()) {
                    DialogUtils.dismissProcessDialog();
                    return;
                }
                // Any result code other than "1" is a failure; the server message is shown as a
                // toast.
                if (!pkLoseListBean.getResultCode().equals("1")) {
                    // When this was a load-more, the empty background is skipped, so rows that are
                    // already shown stay visible.
                    if (!isLoadingMore) {
                        noneBgLayout.setVisibility(View.VISIBLE);
                        pkLoseList.setPullLoadEnable(false);
                    }
                    DialogUtils.dismissProcessDialog();
                    ToastUtils.showToast(pkLoseListBean.getResultMessage());
                    stopLoading();
                } else {
                    //下拉刷新
                    if (isRefreshing) {
                        // Clearing before addAll is what makes a refresh replace the list instead
                        // of duplicating rows.
                        pkLoseAll.clear();
                        isRefreshing = false;
                    }
                    pkLoseData = pkLoseListBean.getMypkList();
                    pkLoseAll.addAll(pkLoseData);
                    // This tests the merged list, so it is only empty when no page since the last
                    // refresh returned any rows.
                    if (pkLoseAll.size() == 0) {
                        noneBgLayout.setVisibility(View.VISIBLE);
                        // A refresh may have emptied the adapter's list.
                        if (!isFirstLoad) {
                            pkLoseAdapter.setPkLoseList(pkLoseAll);
                        }
                        stopLoading();
                        DialogUtils.dismissProcessDialog();
                    } else {
                        // Load-more is enabled, then turned off if this page was empty. For
                        // example, an empty page 4 after 30 rows keeps all 30 rows with load-more
                        // off.
                        pkLoseList.setPullLoadEnable(true);
                        noneBgLayout.setVisibility(View.GONE);
                        if (pkLoseData.size() == 0) {
                            pkLoseList.setPullLoadEnable(false);

                        }
                        // The adapter is created once over pkLoseAll. Later successes pass
                        // pkLoseAll to setPkLoseList.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            setupAdapter();
                            stopLoading();
                        } else {
                            pkLoseAdapter.setPkLoseList(pkLoseAll);
                            stopLoading();
                        }
                        //加载没问题了 设置成白色背景无间距
                        pkLoseList.setPadding(0, 0, 0, 0);
                        // getResources needs the attached fragment, which the isAdded check at the
                        // top of this method ensures.
                        pkLoseList.setBackgroundColor(getResources().getColor(R.color.white));
                        // This is the only place page advances, so failures and empty totals
                        // re-request the same page.
                        page++;
                        DialogUtils.dismissProcessDialog();
                    }
                }

            }
        });
    }


    private void setupAdapter() {
        // The adapter wraps pkLoseAll itself, so it shares that list with this fragment.
        pkLoseAdapter = new PkLoseListAdapter(context, pkLoseAll);
        pkLoseList.setAdapter(pkLoseAdapter);
    }
}
