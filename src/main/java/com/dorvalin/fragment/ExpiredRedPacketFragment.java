/*
 * Fetches pages of red-packet entries from the server's /hongbao/index endpoint and shows them in
 * a pull-to-refresh XListView, with a button whose action depends on the "mFrom" intent extra.
 * onCreateView reads the intent extras, wires the listeners and calls requestData. Pull gestures
 * call requestData again, and each successful response goes to handleResult. Shared fields carry
 * state between calls: page is the next page to fetch, allHongbaoList accumulates every loaded
 * page, and the isRefreshing, isLoadingMore and isFirstLoad flags decide whether the list is
 * cleared, kept or rebuilt.
 */
package com.dorvalin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.adapter.redpacket.ExpiredRedPacketAdapter;
import com.dorvalin.adapter2.DefaultPicAdapter;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.redpacket.ExpiredRedPacketBean;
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

public class ExpiredRedPacketFragment extends BaseFragment implements
        XListView.OnXListViewListener {
    @ViewInject(R.id.lv_red_packet_expired)
    private XListView listView;
    @ViewInject(R.id.rl_go_wakeng)
    private RelativeLayout rlGoWakeng;
    @ViewInject(R.id.btn_go_iwakeng)
    private TextView btnGoIwakeng;

    /**
     * Set by onRefresh and cleared in handleResult once the accumulated list has been emptied, so
     * a refreshed first page replaces the old entries instead of being appended to them.
     */
    private boolean isRefreshing;
    /**
     * True until a real adapter is built; set back to true whenever the placeholder adapter takes
     * over the list, so the next successful page creates a fresh ExpiredRedPacketAdapter.
     */
    private boolean isFirstLoad;
    private View rootView;
    private Context context;

    /**
     * Holds only the page from the latest response; allHongbaoList below gathers all pages and is
     * the list the adapter is built over.
     */
    private List<ExpiredRedPacketBean.hongbaoEntity> hongbaoList;

    private List<ExpiredRedPacketBean.hongbaoEntity> allHongbaoList;
    private ExpiredRedPacketAdapter adapter;


    private String source;
    private String orderNo;
    /**
     * Next page to request; starts at 1, is reset to 1 by onRefresh, and only grows after a
     * non-empty successful page.
     */
    private int page = 1;
    private boolean isLoadingMore = false;
    private String from;

    /**
     * "pk_pay" and "normal_pay" both return RESULT_OK with choose=no and close the activity;
     * "mime" opens MainActivity; any other value does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            if(from.equals("pk_pay")){
                intent.putExtra("choose", "no");
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }else if(from.equals("normal_pay")){
                intent.putExtra("choose", "no");
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }else if(from.equals("mime")){
                startActivity(new Intent(getActivity(),
                        MainActivity.class));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.red_packet_expired_fragment, null);
        // Injection must come before addClick and requestData, which use the injected views.
        x.view().inject(this, rootView);
        context = getActivity();
        initData();
        // Must run before requestData, because source and orderNo are sent in the request body.
        readIntentExtras();
        addClick();
        requestData();
        return rootView;
    }

    private void initData() {
        from = getActivity().getIntent().getStringExtra("mFrom");
        System.out.println("---------------mFrom=" + from);
        allHongbaoList = new ArrayList<ExpiredRedPacketBean.hongbaoEntity>();
        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;
    }

    private void readIntentExtras() {
        source = getActivity().getIntent().getStringExtra("Source");
        orderNo = getActivity().getIntent().getStringExtra("orderNo");
    }

    private void addClick() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        btnGoIwakeng.setOnClickListener(clickListener);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // Going back to page 1 together with isRefreshing makes handleResult clear the accumulated
        // list before adding the new first page.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // page is left as is, since it already points one past the last page loaded.
        isLoadingMore = true;
        requestData();
    }

    private void stopRefreshAndLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Shows the progress dialog, posts page, type, user id, Source and orderNo, and routes a
     * successful response to handleResult; the dialog is dismissed in onFinished as well as in
     * onSuccess and onError.
     */
    private void requestData() {
        DialogUtils.showProcessDialog();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl
                + "/hongbao/index");
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("Type", 3 + "");// 查询类型
        params.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        params.addBodyParameter("Source", source);
        params.addBodyParameter("orderNo", orderNo);
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onFinished() {
                DialogUtils.dismissProcessDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject resultData) {
                DialogUtils.dismissProcessDialog();
                handleResult(resultData);
            }

            @Override
            public void onError(HttpException result) {
                DialogUtils.dismissProcessDialog();
                // On a failed request the list shows the DefaultPicAdapter picture, loading more
                // is disabled, and isFirstLoad is reset so that the next success rebuilds the real
                // adapter.
                listView.setAdapter(new DefaultPicAdapter(
                        context, R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
                isFirstLoad = true;
                stopRefreshAndLoad();
            }
        });
    }

    protected void handleResult(JSONObject resultData) {
        // Only resultCode "1" counts as success; any other value, including a missing code (which
        // optString reads as ""), takes this branch.
        if (!resultData.optString("resultCode").equals("1")) {
            // The placeholder replaces the list only while isLoadingMore is false, so a failed
            // load-more leaves the entries already shown.
            if (!isLoadingMore) {
                listView.setAdapter(new DefaultPicAdapter(
                        context,
                        R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
                isFirstLoad = true;
            }
            DialogUtils.dismissProcessDialog();
            DialogUtils.showOneButtonFinishDialog(resultData.optString("resultMessage"), null);
            stopRefreshAndLoad();
        } else {
            // Gson maps the whole response onto ExpiredRedPacketBean, and only its hongbao list is
            // used.
            hongbaoList = new Gson().fromJson(resultData.toString(),ExpiredRedPacketBean.class)
                    .getHongbao();
            // An empty page shows the rlGoWakeng panel and leaves page, the adapter and the
            // accumulated list unchanged.
            if (hongbaoList.size() == 0) {
                rlGoWakeng.setVisibility(View.VISIBLE);
                stopRefreshAndLoad();
            }else{
                // A page with fewer than 10 entries is taken as the last one: 7 entries disable
                // pull-load. Exactly 10 keep it enabled, so if the next page is empty it falls
                // into the empty branch above.
                if (hongbaoList.size() < 10) {
                    // 已经到了最后一页
                    listView.setPullLoadEnable(false);
                    rlGoWakeng.setVisibility(View.GONE);
                } else {
                    listView.setPullLoadEnable(true);
                    rlGoWakeng.setVisibility(View.GONE);
                }

                if (isRefreshing) {
                    allHongbaoList.clear();
                    isRefreshing = false;
                }

                allHongbaoList.addAll(hongbaoList);

                // The first successful page, and the first after the placeholder replaced the list,
                // create the adapter over allHongbaoList. Later pages hand the same list to the
                // existing adapter.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    setupAdapter();
                    stopRefreshAndLoad();
                } else {
                    // The same allHongbaoList instance is passed again, now holding the appended
                    // page.
                    adapter.setItems(allHongbaoList);
                    stopRefreshAndLoad();
                }

                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                // page advances only here, so a failed or empty response causes the same page to
                // be requested again.
                page++;
            }
        }

    }

    private void setupAdapter() {
        // The adapter receives allHongbaoList itself, not a copy, so later clear and addAll calls
        // act on its data.
        adapter = new ExpiredRedPacketAdapter(getActivity(), allHongbaoList);
        listView.setAdapter(adapter);
    }

}
