/*
 * Shows a paged list of PK goods fetched by POST from /pkgoods/list, with pull-to-refresh and
 * load-more driven by the XListView callbacks this fragment implements. onCreateView injects the
 * views, resets the state, wires the listeners and then requests page 1, or shows the error layout
 * if there is no network. onRefresh and the reload button set page back to 1 and raise
 * isRefreshing, so that parsePkBean clears pkList before appending; onLoadMore requests the
 * current page and appends to it. pkList is the same list the adapter is built over, and each
 * success hands it back through setPkList. Tapping a row opens StartPkActivity with that entry's
 * id, name, price and picture.
 */
package com.dorvalin.fragment.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter.PkListAdapter;
import com.dorvalin.activity.pk.MyPkFieldActivity;
import com.dorvalin.activity.pk.PkRuleActivity;
import com.dorvalin.activity.pk.StartPkActivity;
import com.dorvalin.callback.PkBeanCallback;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.PkBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.CommonUtils;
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

public class PKFragment extends BaseFragment implements XListView.OnXListViewListener {
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.rl_my_pkfield)
    private RelativeLayout myPkFieldLayout;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionText;
    @ViewInject(R.id.ll_pk_ruls)
    private LinearLayout pkRulesLayout;
    @ViewInject(R.id.lv_pk_field)
    private XListView pkFieldList;
    private View rootView;
    private PkListAdapter pkAdapter;
    /**
     * isRefreshing makes the next success clear pkList, and parsePkBean lowers it again.
     * isFirstLoad chooses between building the adapter and calling setPkList. isLoadingMore is
     * raised by onLoadMore; while it is set, a failed result code does not show the empty
     * background.
     */
    private boolean isLoadingMore, isRefreshing, isFirstLoad;
    private Context context;
    /**
     * responseList holds the rows of the latest successful page only, while pkList collects the
     * rows of every page since the last refresh and is the list the adapter displays.
     */
    private List<PkBean.ListEntity> responseList, pkList;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noneBgLayout;
    @ViewInject(R.id.loading_wrong)
    private RelativeLayout loadingWrongLayout;
    @ViewInject(R.id.btn_reloading)
    private Button reloadButton;
    /**
     * This is the next page to request, counted from 1. It is reset to 1 on refresh or reload and
     * advanced after each success that leaves rows; for example, two such successes leave it at 3.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_pk, null);
        // Injection has to come before init and addClick, because both use the annotated fields.
        x.view().inject(this, rootView);
        init(rootView);
        initData();
        addClick();
        // With no network, no request is made; the error layout with its reload button is shown
        // instead.
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            loadPkList();
        }
        return rootView;
    }

    /**
     * 初始化，适配屏幕
     *
     * @param view
     */
    private void init(View view) {
        adjustTitleHeight(noticeTitleLayout);
        leftOptionText.setVisibility(View.INVISIBLE);
        pkFieldList = (XListView) view.findViewById(R.id.lv_pk_field);
        pkRulesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        centerOptionText.setText("PK场");
        pkList = new ArrayList<>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    /**
     * view 的点击事件
     */
    private void addClick() {
        //我的pk场
        myPkFieldLayout.setOnClickListener(clickListener);
        //pk细则
        pkRulesLayout.setOnClickListener(clickListener);
        // 设置可以下拉加载数据
        pkFieldList.setPullRefreshEnable(true);
        // This fragment receives the list's onRefresh and onLoadMore callbacks.
        pkFieldList.setXListViewListener(this);

        pkFieldList.setOnItemClickListener(itemClickListener);
        reloadButton.setOnClickListener(clickListener);
    }

    /****
     * List条目的点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), StartPkActivity.class);
            // The list shows one row ahead of pkList's entries, so position is shifted back by
            // one; tapping position 1 reads pkList.get(0).
            intent.putExtra("pkGoodsId", pkList.get(position - 1).getId());
            intent.putExtra("name", pkList.get(position - 1).getName());
            intent.putExtra("price", pkList.get(position - 1).getPrice());
            intent.putExtra("pic", pkList.get(position - 1).getPic());
            startActivity(intent);

        }
    };

    /**
     * View的点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // When isFastClick returns true, the click is dropped, so rapid double taps do not
            // open two screens.
            if (!CommonUtils.isFastClick())
                switch (view.getId()) {
                    //我的pk场
                    case R.id.rl_my_pkfield:
                        startActivity(new Intent(context, MyPkFieldActivity.class));
                        break;
                    //点击PK细则
                    case R.id.ll_pk_ruls:
                        startActivity(new Intent(context, PkRuleActivity.class));
                        break;
                    //重新加载
                    case R.id.btn_reloading:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast("请检查您的网络");
                        } else {
                            loadingWrongLayout.setVisibility(View.GONE);
                            // Reload restarts at page 1 and marks a refresh, so the answer
                            // replaces the old rows instead of appending to them.
                            page = 1;
                            isRefreshing = true;
                            loadPkList();
                        }
                        break;
                }
        }


    };

    @Override
    public void onRefresh() {
        // 刷新数据
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, the process dialog is dismissed and the error layout is shown; no request
            // is sent.
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            isRefreshing = true;
            page = 1;
            loadPkList();
        }

    }

    @Override
    public void onLoadMore() {
        // 加载更多数据
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            // page is not touched here, so this requests the page that the last success already
            // advanced to.
            isLoadingMore = true;
            loadPkList();
        }

    }

    /**
     * Both pull states are ended, because the caller does not track which gesture started the
     * load.
     */
    private void stopLoading() {
        pkFieldList.stopRefresh();
        pkFieldList.stopLoadMore();
    }

    /****
     * 加载PK场数据
     */
    private void loadPkList() {
        // The dialog is shown once per request; each branch of the callback below dismisses it.
        DialogUtils.showProcessDialog();
        OkHttpUtils.post()
                .url(AppConstants.httpsBaseUrl + "/pkgoods/list")
                .addParams("Page", "" + page)
                .addParams("Vsion", "11")
                .addParams("userID", UserInfo.getInstance().getUserId())
                .build()
                .execute(new PkBeanCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parsePkBean((PkBean) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtils.dismissProcessDialog();
                        // On a transport failure, load-more is turned off and the error layout is
                        // shown. page and pkList are left as they were, so reload or refresh can
                        // retry.
                        pkFieldList.setPullLoadEnable(false);
                        loadingWrongLayout.setVisibility(View.VISIBLE);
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

                    // A result code of "1" means success; any other value is handled as a
                    // server-side failure, and its message is shown in a one-button dialog.
                    public void parsePkBean(PkBean pkBean, int id) {
                        // An answer that arrives after the fragment has left its activity has no
                        // screen to fill.
                        if (!isAdded()) {
                            DialogUtils.dismissProcessDialog();
                            return;
                        }
                        //验证失败
                        if (!pkBean.getResultCode().equals("1")) {
                            // The empty background is shown only when this was not a load-more, so
                            // rows that are already listed stay visible.
                            if (!isLoadingMore) {
                                noneBgLayout.setVisibility(View.VISIBLE);
                                pkFieldList.setPullLoadEnable(false);
                            }
                            DialogUtils.dismissProcessDialog();
                            DialogUtils.showOneButtonFinishDialog(pkBean.getResultMessage(), null);
                            stopLoading();
                        } else {
                            //下拉刷新
                            if (isRefreshing) {
                                // Clearing before addAll makes a refresh replace the list; without
                                // it, page 1 would be appended after the old rows.
                                pkList.clear();
                                isRefreshing = false;
                            }
                            responseList = pkBean.getList();
                            pkList.addAll(responseList);
                            // The check is on the merged list, so an empty page after earlier rows
                            // still counts as having data.
                            if (pkList.size() == 0) {
                                noneBgLayout.setVisibility(View.VISIBLE);
                                // A refresh may have emptied the adapter's list.
                                if (!isFirstLoad) {
                                    pkAdapter.setPkList(pkList);
                                }
                                stopLoading();
                                DialogUtils.dismissProcessDialog();
                            } else {
                                // Load-more is first re-enabled and then turned off again if this
                                // page brought zero rows. For example, 20 kept rows plus an empty
                                // page 3 leave the list as it is with load-more off, and page
                                // still advances to 4.
                                pkFieldList.setPullLoadEnable(true);
                                noneBgLayout.setVisibility(View.GONE);
                                if (responseList.size() == 0) {
                                    pkFieldList.setPullLoadEnable(false);

                                }
                                // The adapter is created once, on the first success that has rows.
                                // Later successes pass pkList to setPkList.
                                if (isFirstLoad) {
                                    isFirstLoad = false;
                                    setupAdapter();
                                    stopLoading();
                                } else {
                                    pkAdapter.setPkList(pkList);
                                    stopLoading();
                                }
                                //加载没问题了 设置成白色背景无间距
                                pkFieldList.setPadding(0, 0, 0, 0);
                                // getResources needs the fragment to be attached, which the
                                // isAdded check at the top of this method ensures.
                                pkFieldList.setBackgroundColor(getResources().getColor(R.color.white));
                                // page advances only on this branch, so failures and empty totals
                                // make the next request ask for the same page again.
                                page++;
                                DialogUtils.dismissProcessDialog();
                            }

                        }

                    }

                });
    }


    /****
     * 设置数据适配器
     */
    private void setupAdapter() {
        // The adapter is given pkList itself, so later clear and addAll calls change the list it
        // displays.
        pkAdapter = new PkListAdapter(getActivity(), pkList);
        pkFieldList.setAdapter(pkAdapter);
    }

}
