/*
 * Shows the user's PK orders of type "0" as a paged list, fetched by POST from the pklist endpoint
 * and shown in an XListView. onCreateView injects the view, resets the flags and sends the first
 * request. The refresh and load-more callbacks set a flag and call requestData again.
 * handleResponse reads those flags and page to decide whether to clear allItems, append to it, or
 * build a new adapter. On a transport error or a result code other than "1" the list can be
 * swapped for a placeholder adapter, and isFirstLoad is set so the next good page builds the real
 * adapter again.
 */
package com.dorvalin.fragment.luckyrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvalin.R;
import com.dorvalin.adapter.PkIngListAdapter;
import com.dorvalin.adapter2.DefaultPicAdapter;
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

public class LuckyIngFragment extends BaseFragment implements XListView.OnXListViewListener {

    @ViewInject(R.id.lv_lucky_ing)
    private XListView listView;
    private View rootView;
    private Context context;
    /**
     * The next page to ask for. It starts at 1, onRefresh resets it to 1, and it is advanced only
     * after a non-empty successful page, so an empty or failed page is asked for again next time.
     */
    private int page = 1;

    private boolean isLoadingMore = false;//是否正在加载更多
    private boolean isRefreshing;
    /**
     * Stays true until the real adapter is installed, and is set back to true whenever the
     * placeholder adapter replaces it. The next non-empty page then creates a fresh adapter
     * instead of calling the setter on one the list no longer shows.
     */
    private boolean isFirstLoad;
    private PkIngListAdapter adapter;
    private List<PkIngListBean.mypkListEntity> newList;
    private List<PkIngListBean.mypkListEntity> allItems;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
         rootView=inflater.inflate(R.layout.fragment_lucky_ing,null);
        // Injection fills listView, so it must come before addClick and requestData, which both
        // use it.
        x.view().inject(this,rootView);
        init(rootView);
        initData();
        addClick();
        requestData();
        return  rootView;
    }
    private void init(View view) {
        allItems = new ArrayList<>();

        isLoadingMore = false;
        isRefreshing = false;
        isFirstLoad = true;


    }

    private void initData() {

    }
    private void addClick() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // page goes back to 1 before the request, so a refresh fetches the first page again; the
        // old rows stay on screen until handleResponse clears them.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        requestData();
    }
    /**
     * 停止加载
     */
    private void stopLoading() {
        listView.stopRefresh();// 停止刷新
        listView.stopLoadMore();// 停止加载更多
    }
    /**
     * 请求网络数据
     */
    private void requestData() {
        DialogUtils.showProcessDialog();
        RequestParams params=new RequestParams(AppConstants.httpsBaseUrl+"/pkorder/pklist");
        params.addBodyParameter("page", page + "");
        // This type value is the only request parameter that differs from the lose and win
        // fragments, which send "1" and "2".
        params.addBodyParameter("type", "0");
        params.addBodyParameter("userID",UserInfo.getInstance().getUserId());
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onFinished() {
                DialogUtils.dismissProcessDialog();
            }
            @Override
            public void onCancelled() {


            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            @Override
            public void onSuccess(JSONObject result) {
                handleResponse(result);
            }
            @Override
            public void onError(HttpException e) {
                DialogUtils.dismissProcessDialog();
                // A transport failure replaces whatever list is shown with the placeholder, even
                // during a load-more, and page keeps its value.
                listView.setAdapter(new DefaultPicAdapter(context, R.drawable.defort_pic));
                listView.setPullLoadEnable(false);
                isFirstLoad = true;
                stopLoading();
            }
        });
    }
    /**
     * 处理网络请求数据
     */
    protected void handleResponse(JSONObject result) {
        // optString returns an empty string for a missing key, so a response without resultCode
        // takes the failure branch.
        if (result.optString("resultCode").equals("1")) {
            PkIngListBean listBean = new Gson().fromJson(result.toString(),PkIngListBean.class);
            newList = listBean.getMypkList();

            // An empty page leaves allItems, page and the adapter untouched and only shows the
            // background image. On a refresh, isRefreshing stays true, so the next non-empty page
            // still clears the old rows.
            if (newList.size() == 0) {
                //没数据时，显示默认背景图
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundResource(R.drawable.background_pic);
                stopLoading();
            } else {
                //一页十条数据，不足10条时不能再加载更多
                if (newList.size() < 10) {
                    //告诉listView停止加载
                    listView.setPullLoadEnable(false);
                } else {
                    //能够加载更多
                    listView.setPullLoadEnable(true);
                }

                // Clearing before addAll means a refresh that returns 10 items after 25 were shown
                // leaves exactly those 10.
                if (isRefreshing) {
                    //刷新的时候清空所有数据项
                    allItems.clear();
                    isRefreshing = false;
                }
                allItems.addAll(newList);
                // The adapter is created on the first page that has items, and again after the
                // placeholder replaced it. Later pages hand the same
                // growing allItems to setPkIngList.
                if (isFirstLoad) {
                    //进入页面第一次加载数据
                    isFirstLoad = false;

                    //创建adapter对象
                    createAdapter();
                    stopLoading();

                } else {
                    //加载更多或者刷新数据的时候
                    //根据获取到的集合数据，给适配器集合添加数据
                    adapter.setPkIngList(allItems);
                    stopLoading();
                }
                //设置背景白色
                listView.setPadding(0, 0, 0, 0);
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                // page is incremented only here. For example, after the first page loads, page is
                // 2 and the next load-more asks for page 2.
                page++;
                DialogUtils.dismissProcessDialog();
            }
        } else {
            // isLoadingMore is set by onLoadMore and reset only in init. So once a load-more has
            // run, later failures keep the current rows and only show the message dialog.
            if (!isLoadingMore) {
                //第一次进入加载数据，或者刷新，返回的状态码不是1，就显示默认图片，并且不能加载更多
                listView.setAdapter(new DefaultPicAdapter(context, R.drawable.defort_pic));
                //设置该方法可以让listView停止加载数据
                listView.setPullLoadEnable(false);
                isFirstLoad = true;
            }
            DialogUtils.dismissProcessDialog();
            DialogUtils.showOneButtonFinishDialog(result.optString("resultMessage"),null);
            stopLoading();
        }

    }
    /**
     * 创建适配器对象
     */
    private void createAdapter() {
        // The adapter is given allItems, the same list that later pages add to and pass to
        // setPkIngList.
        adapter = new PkIngListAdapter( getActivity(), allItems);
        // Setting the real adapter replaces the placeholder if one was showing, so the rows become
        // visible again.
        listView.setAdapter(adapter);
    }

}
