/*
 * Runs the PK screen for one goods item, showing the item passed in through intent extras, the
 * latest draw result and a paged list of PK orders. The list comes from the pkstart endpoint and
 * keeps its refresh, load-more, first-load and page state the same way as the result list.
 * Starting a new PK first calls pknew, which opens an overlay where the user picks big or small.
 * Confirm then posts a type-1 order to pkcreate, and a successful order opens PkPayActivity with
 * the returned order number. A type-2 order sends selectedOrderId, which onItemClick fills from a
 * row, and resubmitOrder sends one directly; betType and selectedOrderId are public static, so
 * they are shared beyond this instance.
 */
package com.dorvalin.activity.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.adapter.StartPkAdapter;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.CheckNumBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.beans.pk.StartPkBean;
import com.dorvalin.callback.CheckNumBeanCallback;
import com.dorvalin.callback.StartPkBeanCallback;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PK场
 */

public class StartPkActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionText;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;
    @ViewInject(R.id.btn_check_more)
    private Button checkMoreButton;
    @ViewInject(R.id.btn_start_new_pk)
    private Button startNewPkButton;
    @ViewInject(R.id.lv_pk)
    private XListView listView;
    @ViewInject(R.id.img_product_icon)
    private ImageView productIcon;
    @ViewInject(R.id.tv_product_name)
    private TextView productNameText;
    @ViewInject(R.id.tv_open_num)
    private TextView openNumText;
    @ViewInject(R.id.tv_product_num)
    private TextView productNumText;
    @ViewInject(R.id.tv_open_big_small)
    private TextView openBigSmallText;
    @ViewInject(R.id.layout_start_new_pk)
    private RelativeLayout startNewPkLayout;
    @ViewInject(R.id.none_bg)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.btn_dismiss)
    private Button dismissButton;
    @ViewInject(R.id.rb_choose_big)
    private RadioButton bigRadio;
    @ViewInject(R.id.rb_choose_small)
    private RadioButton smallRadio;
    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;
    private TextView bigCountText; //显示剩余大数量
    private TextView smallCountText; //显示剩余小数量
    @ViewInject(R.id.loading_wrong)
    private RelativeLayout loadingWrongLayout;
    @ViewInject(R.id.btn_reloading)
    private Button reloadButton;


    private Context context;
    private String pkGoodsId;

    /**
     * Next page for pkstart, sent as "Page"; reset to 1 by refresh and reload, and advanced after
     * each successful reply that leaves the accumulated list non-empty.
     */
    private int page = 1;
    /**
     * Set by refresh and reload; the next successful reply clears allPkList and then resets this
     * flag.
     */
    private boolean refreshing;
    /**
     * Set by onLoadMore; decides whether a non-success reply hides the list behind the empty view.
     */
    private boolean loadingMore = false;
    /**
     * Stays true until the first successful reply with rows creates the adapter, which is null
     * before that.
     */
    private boolean firstLoad;

    private View placeholderView;

    private String productName, productPrice, productPic; //商品名称,总需份数,图片
    /**
     * Rows of the most recent successful reply only; an empty page here turns pull-to-load off.
     */
    private List<StartPkBean.pkListEntity> pkList;
    /**
     * All rows gathered across pages; the adapter is built around this list instance.
     */
    private List<StartPkBean.pkListEntity> allPkList;
    private StartPkAdapter adapter;
    private StartPkBean.pkGoodsDataEntity pkGoodsData;

    private String orderType;//1开始PK   2重新开始PK
    /**
     * Being static, a value left by an earlier instance stays until changed; betType is "1" for
     * big, "2" for small and null when neither radio is checked.
     */
    public static String selectedOrderId, betType = null;    //选中的pk订单id   用户选择开的大小
    private String pendingValue;
    private String numCount; //剩余号码数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pk);
        x.view().inject(this);
        initView();
        initData();
        addClick();
        // When offline the request is skipped and the error layout is shown so its reload button
        // can retry; firstLoad stays true, so a later successful load still builds the adapter.
        if (!NetworkUtils.isNetworkAvailable()){
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        }else {
            loadData();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        titleText.setText("PK场");
        leftOptionText.setBackgroundResource(R.drawable.left_arrows);
        // The two count labels sit inside the overlay layout and are looked up there rather than
        // injected.
        bigCountText = (TextView) startNewPkLayout.findViewById(R.id.tv1);
        smallCountText = (TextView) startNewPkLayout.findViewById(R.id.tv2);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        pkGoodsId = getIntent().getStringExtra("pkGoodsId");
        productName = getIntent().getStringExtra("name");
        productPrice = getIntent().getStringExtra("price");
        productPic = getIntent().getStringExtra("pic");
        allPkList = new ArrayList<>();
        loadingMore = false;
        refreshing = false;
        firstLoad = true;

        // The same drawable serves as placeholder and error image, so a failing pic URL still
        // leaves an image in place.
        Glide.with(this).load(productPic).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading).error(R.drawable.my_page_loading).into(productIcon);
        productNameText.setText("【PK专场】" + productName);
        // Example: a price extra of "200" shows 总需份数:200人次.
        productNumText.setText("总需份数:" + productPrice + "人次");

    }

    /**
     * 添加监听
     */
    private void addClick() {
        // One shared listener handles every button and the overlay layout by view id; the overlay
        // has no case in the switch, so tapping its background does nothing.
        leftOptionText.setOnClickListener(clickListener);
        checkMoreButton.setOnClickListener(clickListener);
        startNewPkButton.setOnClickListener(clickListener);
        dismissButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        startNewPkLayout.setOnClickListener(clickListener);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        reloadButton.setOnClickListener(clickListener);

        // The two radios are kept exclusive by hand, and betType follows the last change: checking
        // big unchecks small, whose listener sets betType to null before this one sets "1".
        bigRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    smallRadio.setChecked(false);
                    betType = "1";
                } else {
                    betType = null;
                }
            }
        });

        smallRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bigRadio.setChecked(false);
                    betType = "2";
                } else {
                    betType = null;
                }
            }
        });
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that isFastClick reports as rapid repeats are ignored for every button.
            if (CommonUtils.isFastClick()){
                return;
            }
            switch (v.getId()) {

                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.btn_check_more:
                    //查看更多记录
                    Intent intent = new Intent(StartPkActivity.this, PkResultActivity.class);
                    intent.putExtra("pkGoodsId", pkGoodsId);
                    startActivity(intent);
                    break;
                case R.id.btn_start_new_pk:
                    createNewPk();
                    break;
                case R.id.btn_dismiss:
                    // Closing the overlay re-enables the list that handleCheckNum disabled.
                    startNewPkLayout.setVisibility(View.GONE);
                    listView.setEnabled(true);
                    break;
                case R.id.btn_confirm:
                    // betType is null until a radio is checked, so confirm needs a choice;
                    // orderType "1" makes createOrder send pkGoodsId rather than an existing order
                    // id.
                    if (betType != null) {
                        orderType = "1";
                        createOrder();
                    } else {
                        ToastUtils.showToast("选择大小");
                    }
                    break;
                case R.id.btn_reloading:
                    if (!NetworkUtils.isNetworkAvailable()){
                        DialogUtils.dismissProcessDialog();
                        loadingWrongLayout.setVisibility(View.VISIBLE);
                        ToastUtils.showToast("请检查您的网络");

                    } else {
                        // Reload acts like a refresh, asking for page 1 with refreshing set so the
                        // old rows are replaced.
                        loadingWrongLayout.setVisibility(View.GONE);
                        page = 1;
                        refreshing = true;
                        loadData();
                    }
                    break;
            }
        }
    };


    /**
     * 请求pk列表数据
     */
    private void loadData() {
        DialogUtils.showProcessDialog();
        // Sends Page, pkGoodsId, a fixed Vsion of "11" and userID; StartPkBeanCallback delivers
        // the reply to onResponse, which casts it to StartPkBean.
        OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/pkgoods/pkstart").
                addParams("Page", page + "").addParams("pkGoodsId", pkGoodsId).addParams("Vsion", "11").
                addParams("userID", UserInfo.getInstance().getUserId()).build().execute(new StartPkBeanCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleStartPkBean((StartPkBean) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure shows the loading-error layout rather than the empty view, stops
                // further loading and ends the pull gesture.
                DialogUtils.dismissProcessDialog();
                loadingWrongLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                stopRefresh();
            }

            public void handleStartPkBean(StartPkBean response, int id) {
                // Dismissed up front, so no branch below leaves the progress dialog open.
                DialogUtils.dismissProcessDialog();
                if (response.getResultCode().equals("1")) {
                    pkGoodsData = response.getPkGoodsData();
                    // A null win_code means no draw yet: the text shows 暂无开奖, and both the
                    // big/small label and the more-records button are hidden.
                    if (response.getKaiJiangJieGuo().getWin_code() == null) {
                        openNumText.setText("暂无开奖"); //无开奖
                        openBigSmallText.setVisibility(View.GONE);
                        checkMoreButton.setVisibility(View.GONE);
                    } else {
                        openNumText.setText(response.getKaiJiangJieGuo().getWin_code());
                        openBigSmallText.setVisibility(View.VISIBLE);
                        checkMoreButton.setVisibility(View.VISIBLE);
                        // Any code_type other than "1" is shown as 小.
                        if (response.getKaiJiangJieGuo().getCode_type().equals("1")) {//大
                            openBigSmallText.setText("大");
                        } else {//小
                            openBigSmallText.setText("小");
                        }
                    }
                    // Clearing only now keeps the previous rows visible until the refreshed first
                    // page has arrived.
                    if (refreshing) {
                        allPkList.clear();
                        refreshing = false;
                    }
                    pkList = response.getPkList();
                    allPkList.addAll(pkList);

                    if (allPkList.size() == 0) {
                        //如果没有数据, 显示没有数据图
                        noDataLayout.setVisibility(View.VISIBLE);
                        // A refresh may have emptied the adapter's list.
                        if (!firstLoad) {
                            adapter.setData(allPkList);
                        }
                        stopRefresh();

                    } else {
                        // Example: a load-more reply with 0 rows while 15 are listed keeps the 15
                        // rows, turns pull-to-load off and still advances page.
                        listView.setPullLoadEnable(true);
                        noDataLayout.setVisibility(View.GONE);

                        //加载完如果没有数据, 提示没有更多
                        if (pkList.size() == 0) {
                            listView.setPullLoadEnable(false);
                        }

                        //第一次加载, 注册适配器绑定数据
                        if (firstLoad) {
                            firstLoad = false;
                            setupAdapter();
                            stopRefresh();
                        } else {
                            //不是第一次加载, 直接绑定数据
                            adapter.setData(allPkList);
                            //适配器数据
                            stopRefresh();
                            //取消刷新状态
                        }
                        listView.setPadding(0, 0, 0, 0);
                        listView.setBackgroundColor(getResources().getColor(R.color.white));
                        //页数累加
                        page++;

                    }
                } else {
                    // During load-more a failed reply keeps the current rows; otherwise the empty
                    // view is shown and pull-to-load is disabled, and the server message is
                    // toasted in both cases.
                    if (!loadingMore) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(false);
                    }
                    DialogUtils.dismissProcessDialog();
                    ToastUtils.showToast(response.getResultMessage());
                    stopRefresh();
                }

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
        });
    }

    /**
     * 注册适配器绑定数据
     */
    private void setupAdapter() {
        // The same allPkList instance goes to the adapter, and later pages reach it through
        // setData.
        adapter = new StartPkAdapter(this, allPkList, this);
        listView.setAdapter(adapter);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // When offline no refresh starts: refreshing and page keep their values and only the error
        // layout appears.
        if (!NetworkUtils.isNetworkAvailable()){
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            refreshing = true;
            page = 1;
            loadData();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // When offline, page and loadingMore stay unchanged and only the error layout appears.
        if (!NetworkUtils.isNetworkAvailable()){
            DialogUtils.dismissProcessDialog();
            loadingWrongLayout.setVisibility(View.VISIBLE);
        } else {
            loadingMore = true;
            loadData();
        }
    }

    /**
     * 刷新完成后, 重置状态
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 生成订单, 参数1 pkGoodsId  参数2 pkGoodsOrderId
     */
    private void createOrder() {
        DialogUtils.showProcessDialog();
        RequestParams requestParams = new RequestParams(AppConstants.httpsBaseUrl + "/pkorder/pkcreate");
        // orderType must already be set because equals is called on it: "1" sends pkGoodsId for a
        // new PK, and "2" sends selectedOrderId for an existing order.
        if (orderType.equals("1"))
            requestParams.addBodyParameter("pkGoodsId", pkGoodsId);
        if (orderType.equals("2"))
            requestParams.addBodyParameter("pkGoodsOrderId", selectedOrderId);
        // The chosen side is sent under the key bugType, as "1" or "2".
        requestParams.addBodyParameter("bugType", betType);
        requestParams.addBodyParameter("userID", UserInfo.getInstance().getUserId());
        requestParams.addBodyParameter("orderType", orderType);
        HttpUtils.post(requestParams, new HttpUtils.HttpCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject json) {
                handleOrderResponse(json);
            }

            @Override
            public void onError(HttpException e) {
                // On a network error only the dialog is dismissed, so the overlay and betType stay
                // and confirm can be pressed again.
                DialogUtils.dismissProcessDialog();
            }
        });
    }

    /**
     * 订单response
     */
    private void handleOrderResponse(JSONObject response) {
        DialogUtils.dismissProcessDialog();
        // Putting the constant first means a missing resultCode, which optString returns as "",
        // simply fails the test.
        if ("1".equals(response.optString("resultCode"))) {
            // On success the overlay is closed and the list re-enabled before PkPayActivity opens
            // with the returned orderNo and the product name.
            startNewPkLayout.setVisibility(View.GONE);
            listView.setEnabled(true);
            Intent intent = new Intent();
            intent.putExtra("orderNo", response.optString("orderNo"));
            intent.putExtra("name", productName);
            intent.setClass(this, PkPayActivity.class);
            startActivity(intent);
        } else {
            DialogUtils.dismissProcessDialog();
            DialogUtils.showOneButtonFinishDialog(response.optString("resultMessage"), null);
        }
    }

    /**
     * 点击列表监听  重新开始
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        orderType = "2";
        // Positions are one ahead of allPkList indexes, so position 1 maps to index 0.
        selectedOrderId = allPkList.get(position - 1).getPkorderid();
    }

    /**
     * 重新开始  请求订单接口
     */
    public void resubmitOrder() {
        // Sends a type-2 order with whatever betType and selectedOrderId currently hold, without
        // opening the overlay or checking betType.
        orderType = "2";
        createOrder();
    }

    /**
     * 开始新PK场
     */
    private void createNewPk() {
        // No progress dialog is shown for this request; the reply's num is the remaining count
        // that the overlay displays.
        OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/pkgoods/pknew")
                .addParams("pkGoodsId", pkGoodsId).addParams("userID", UserInfo.getInstance().getUserId()).addParams("Vsion", "11")
                .build().execute(new CheckNumBeanCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleCheckNum((CheckNumBean) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleCheckNum(CheckNumBean response, int id) {

                if (response.getResultCode().equals("1")) {
                    // Both radios are unchecked and betType is cleared so each opening of the
                    // overlay starts with no side chosen, and confirm then needs a fresh pick.
                    smallRadio.setChecked(false); //初始化选择大小
                    bigRadio.setChecked(false); //初始化选择大小
                    betType = null;
                    startNewPkLayout.setVisibility(View.VISIBLE);
                    // The list stays disabled while the overlay is up; dismiss or a successful
                    // order enables it again.
                    listView.setEnabled(false);
                    numCount = response.getNum();
                    // The same remaining count is shown for both sides; e.g. num "30" gives
                    // 30个较大号码 and 30个较小号码.
                    bigCountText.setText(numCount + "个较大号码");
                    smallCountText.setText(numCount + "个较小号码");
                } else {
                    DialogUtils.dismissProcessDialog();
                    ToastUtils.showToast(response.getResultMessage());
                }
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
        });
    }

}
