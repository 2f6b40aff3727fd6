/*
 * Shows one issue of a product: a POST fetches its details, fills the header (image carousel,
 * issue info and a section for its draw status) and appends a page of participants to the list
 * below. A bottom popup picks a share count within the limits that came with the response, then
 * submits an order or sends the user to log in. Every reload path (pull-to-refresh, reload button,
 * countdown end, login return, newest-issue jump) first sets page, isLoadMore, needClearList and
 * reloadFlag, and the response callback reads them to decide what to rebuild. The carousel is an
 * endless pager whose dots, auto-scroll timer and tap-to-zoom all reduce a pager position to an
 * image index by modulo.
 */
package com.dorvalin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.activity.mine.DuobaoRecordActivity;
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.adapter2.PartakeAdapter;
import com.dorvalin.callback.ProductDetailsBeanCallback;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.ProductDetailsBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.MyScrollListView;
import com.dorvalin.customview.RefreshScrollviewLayout;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.Countdown.CountdownTimeCalculator;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.ImageLoaderHelper;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.ToastUtils;
import com.dorvalin.utils.share.ShareDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情
 */
public class ProductDetailsActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CountdownView.OnCountdownEndListener, RefreshScrollviewLayout.OnLoadListener {

    // ----------------------------------------------------------------轮播
    /**
     * 滚动的ViewPager
     */
    private ViewPager viewPager;

    /**
     * 图片轮播点
     */
    private LinearLayout pointGroup;

    /**
     * 当前轮播页
     */
    protected int currentPointIndex;


    // -----------------------------------------------------------上部信息

    private TextView tvInformation1;
    private TextView tvIssue;
    private TextView tvGoodsName;

    private ProgressBar progressBar;
    private TextView tvTotal;
    private TextView tvSurplus;


    // -----------------------------------------------------------上部信息End

    @ViewInject(R.id.refresh_root)
    private RefreshScrollviewLayout refreshLayout;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView btnLeftOption;// 返回

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView tvCenterTitle;
    private boolean hasLoaded = false;

    @ViewInject(R.id.rl_product_details_buy1)
    private RelativeLayout rlBuy1;
    @ViewInject(R.id.tv_product_details_buy)
    private TextView tvBuy;

    private TextView tvLess;// 减号
    private TextView tvPlus;// 加号
    private TextView tvBuyAll;// 全部领取

    private RelativeLayout rlInfoItem3;
    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 期数(0表示最新一期)
     */
    private String qishu;

    /**
     * 进入类型
     */
    private String type;

    /**
     * Holds the latest response. It is stored before the result code is checked, and setGoodsInfo
     * reads the name, issue number and share counts from it.
     */
    private ProductDetailsBean productBean;
    private ProductDetailsBean.GoodsBean goodsBean;
    /**
     * This list goes unchanged to the zoom screen. picUrls is an array copy of it that drives the
     * pager, the dots and the tap position.
     */
    private ArrayList<String> carouselPics;
    private String[] picUrls;

    /**
     * 起卖份数
     */
    private int benshu;
    /**
     * 可购买的最大份数
     */
    private int canBuyNum;

    @ViewInject(R.id.loading_wrong)
    private RelativeLayout loadingWrong;
    @ViewInject(R.id.btn_reloading)
    private Button btnReloading;

    private TextView btnShared;
    private TextView sharedLine;

    /**
     * Built on the first share tap and reused after that.
     */
    private ShareDialog shareDialog;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    /**
     * This field is injected, but findViews later reassigns it and tvOpenTime from headerView. The
     * status branches therefore change the header's copies.
     */
    @ViewInject(R.id.tv_details_state)
    private TextView tvDetailsState; // 设置bg
    @ViewInject(R.id.tv_open_time)
    private TextView tvOpenTime;    // 开奖时间

    private RelativeLayout layoutWinner;
    private RelativeLayout layoutCountdown;

    private TextView tvOpenNum;         // 开奖码
    private TextView tvCheckDetails;    // 查看详情


    // 弹窗
    private TextView tv5;
    private TextView tv10;
    private TextView tv20;
    private TextView tv50;

    /**
     * Injected from the activity layout, then reassigned in initPop to the popup's views with the
     * same ids when the popup is first built.
     */
    @ViewInject(R.id.rl_pop_select_total)
    private RelativeLayout rlPopTotal;
    @ViewInject(R.id.tv_pop_select_number)
    private EditText etPopNumber;

    @ViewInject(R.id.tv_pop_select2)
    private TextView tvPopSelect2;

    /**
     * Created lazily by showPopupWindow. It stays null until the first buy tap on an in-progress
     * issue.
     */
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private TextView tvPopClose;
    private Button btnPopSelect;
    private LinearLayout llTopNew;

    private int countA;

    /**
     * Parsed in setGoodsInfo only for status 1. Together with surplusPeople it gives the labels
     * and the progress bar value.
     */
    private int totalPeople;
    private int countB;
    private int surplusPeople;

    /**
     * 输入框中的份数
     */
    private int popSelectCount;


    @ViewInject(R.id.home_page_all_list)
    private MyScrollListView listView;
    @ViewInject(R.id.ll_home_page_list)
    private LinearLayout llList;

    private LayoutInflater headerInflater;
    private View headerView;


    @ViewInject(R.id.rl_product_details_buy) // 立即夺宝
    private RelativeLayout rlBuy;


    private RelativeLayout rlInfoItem1;
    private RelativeLayout rlInfoItem2;
    private CircleImageView profileImage; // 中奖用户头像

    private TextView tvWinner; // 中奖用户
    private TextView tvWinnerId;// 中奖用户ID
    private TextView tvWinnerNum;// 中奖参与数量

    private CountdownView countdownView;  // 倒计时
    private SimpleDateFormat dateFormat;
    private Date currentDate;
    private String nowTime;
    private String countDown;
    /**
     * setGoodsInfo and the buy button read this value again. Both depend on an earlier successful
     * load having set it.
     */
    private String typeStatus = null;// 开奖状态 1,2,3,4 (正在进行中，即将揭晓，最新揭晓，往期揭晓)
    private RelativeLayout rlProgress;
    private RelativeLayout centerLineGray;
    /**
     * Set only by statuses 3 and 4. The check-details link and the winner avatar both send it as
     * the order number.
     */
    private String winOrderNo;// 中奖用户的订单号

    private RelativeLayout noneBg;

    /**
     * Any non-empty value makes the buy button in statuses 2 and 3 show the off-shelf message
     * instead of jumping to the newest issue.
     */
    private String isEnd;// 下架标记
    private RelativeLayout productInfoLayout;

    String goodsName;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Null until the first carousel is built. setCarouselPics uses this to choose between updating
     * the adapter and building the carousel.
     */
    private ImagePagerAdapter pagerAdapter;
    PartakeAdapter listAdapter;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout llMessageTitle;


    /**
     * partakeList is the latest page of rows. partakeAllList collects every page since the last
     * clear and is what the adapter shows.
     */
    List<ProductDetailsBean.GoodsBean> goodsList;

    List<ProductDetailsBean.PartakeBean> partakeList;

    List<ProductDetailsBean.PartakeBean> partakeAllList;

    /**
     * True only for a request started by onLoadMore. The carousel and info block are then left
     * untouched, and the rows are appended. Every other path to loadData sets it false first.
     */
    private Boolean isLoadMore = false;

    /**
     * 刷新是否可用
     */
    private Boolean refreshEnabled = true;


    /**
     * 第一次加载数据
     */
    private boolean firstLoad = true;


    /**
     * 是否需要清除list集合
     */
    private boolean needClearList = false;

    /**
     * 是否重新加载
     */
    private boolean reloadFlag = false;

    /**
     * 当前页码
     */
    private int page = 1;


    /**
     * Order matters here. inject fills the annotated fields, initViews inflates the header and
     * reads the intent, and addClick then wires listeners onto views that only exist after
     * findViews. Without network the first request is skipped and the error layout with its reload
     * button is shown instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetailsactivity1);
        x.view().inject(this);
        initViews();
        addClick();

        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrong.setVisibility(View.VISIBLE);
        } else {
            loadData();

        }

    }

    private void addClick() {
        btnLeftOption.setOnClickListener(onItemClickListener);
        // 底部购买
        rlBuy.setOnClickListener(onItemClickListener);

        rlInfoItem1.setOnClickListener(onItemClickListener);
        rlInfoItem2.setOnClickListener(onItemClickListener);
        rlInfoItem3.setOnClickListener(onItemClickListener);

        tvCheckDetails.setOnClickListener(onItemClickListener);
        btnReloading.setOnClickListener(onItemClickListener);
        btnShared.setOnClickListener(onItemClickListener);
        // When the countdown reaches zero it calls onEnd, which reloads the page.
        countdownView.setOnCountdownEndListener(this);
        profileImage.setOnClickListener(onItemClickListener);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        adjustTitleHeight(llMessageTitle);
        tvCenterTitle.setText("夺宝详情");
        goodsList = new ArrayList<>();
        partakeAllList = new ArrayList<>();

        // The header holds the carousel, the issue info and the status section. It is added as a
        // list header, so it scrolls together with the participant rows.
        headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = headerInflater.inflate(R.layout.product_details_activity1, null);
        refreshLayout.setLoadingLayout(llList);
        listView.addHeaderView(headerView);
        btnLeftOption.setBackgroundResource(R.drawable.left_arrows);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        refreshLayout.setOnLoadListener(this);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(this);
        // These four colours drive the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // This listener only records refreshEnabled for each gesture. Returning false leaves the
        // event to the layout's own handling, so pulling still refreshes.
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshEnabled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        refreshEnabled = false;

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("GoodsId");
        type = intent.getStringExtra("Type");
        // Type "1" always loads the newest issue (qishu "0"). Any other type takes the issue
        // number from the intent. Both values are sent unchanged with every request.
        if (type.equals("1")) {
            qishu = "0";
        } else {
            qishu = intent.getStringExtra("Qishu");
        }

        // Must run after headerView is inflated, because every lookup goes through it.
        findViews();

    }

    /**
     * 初始化控件
     */
    private void findViews() {
        rlInfoItem1 =(RelativeLayout) headerView.findViewById(R.id.product_details_information_item1);
        rlInfoItem2 =(RelativeLayout) headerView.findViewById(R.id.product_details_information_item2);
        rlInfoItem3 =(RelativeLayout) headerView.findViewById(R.id.product_details_information_item3);
        viewPager = (ViewPager) headerView.findViewById(R.id.vp_home_page_top);
        pointGroup = (LinearLayout) headerView.findViewById(R.id.home_page_point_group);
        btnShared = (TextView) headerView.findViewById(R.id.btn_shared);
        sharedLine = (TextView) headerView.findViewById(R.id.tv_shared_line);
        tvInformation1 = (TextView) headerView.findViewById(R.id.tv_product_details_information1);
        tvIssue = (TextView) headerView.findViewById(R.id.tv_product_details_information2);
        tvGoodsName = (TextView) headerView.findViewById(R.id.tv_product_details_information3);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
        tvTotal = (TextView) headerView.findViewById(R.id.tv_total_merchandise);
        tvSurplus = (TextView) headerView.findViewById(R.id.tv_surplus_goods);
        rlProgress = (RelativeLayout) headerView.findViewById(R.id.rl_progress);
        centerLineGray = (RelativeLayout) headerView.findViewById(R.id.center_line_gray_1);
        noneBg = (RelativeLayout) headerView.findViewById(R.id.none_bg);
        productInfoLayout = (RelativeLayout) headerView.findViewById(R.id.product_details_information);

        layoutWinner = (RelativeLayout) headerView.findViewById(R.id.layout_winner);
        layoutCountdown = (RelativeLayout) headerView.findViewById(R.id.layout_countdown);
        tvOpenNum = (TextView) headerView.findViewById(R.id.tv_open_num);
        tvCheckDetails = (TextView) headerView.findViewById(R.id.tv_check_details);
        profileImage = (CircleImageView) headerView.findViewById(R.id.profile_image);
        tvWinner = (TextView) headerView.findViewById(R.id.tv_winner);
        tvWinnerId = (TextView) headerView.findViewById(R.id.tv_id);
        tvWinnerNum = (TextView) headerView.findViewById(R.id.tv_num);
        countdownView = (CountdownView) headerView.findViewById(R.id.tv_details_countdown);
        tvDetailsState = (TextView) headerView.findViewById(R.id.tv_details_state);
        tvOpenTime = (TextView) headerView.findViewById(R.id.tv_open_time);
    }

    /**
     * 网络异步获取页面数据
     */
    private void loadData() {
        // The progress dialog opened here is closed in both onError and handleProductDetails.
        DialogUtils.showProcessDialog();

        // Each call posts one request for the current page. The callback runs later and reads the
        // paging fields, so callers must set them before calling.
        OkHttpUtils
                .post()
                .url(AppConstants.httpsBaseUrl + "/goods/getgoodsdetail")
                .addParams("Page", page + "")                                                   // 当前页码
                .addParams("GoodsId", goodsId)                                                // 商品ID
                .addParams("Qishu", qishu)                                                    // 期数(0表示最新一期)
                .addParams("Type", type)
                .addParams("userID", UserInfo.getInstance().getUserId())                         // 用户ID
                .addParams("Vsion", "11")
                .build()
                .execute(new ProductDetailsBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the buy bar is hidden. Only a successful response shows it
                        // again.
                        rlBuy1.setVisibility(View.GONE);
                        DialogUtils.dismissProcessDialog();
                        refreshLayout.setRefreshing(false);
                        // A failed load-more gives its page number back, so the next one asks
                        // for the same page again.
                        if (isLoadMore) {
                            page--;
                        }
                        ToastUtils.showToast("网络连接超时");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleProductDetails((ProductDetailsBean) response, id);
                    }

                    public void handleProductDetails(ProductDetailsBean bean, int id) {
                        DialogUtils.dismissProcessDialog();
                        productBean = bean;
                        rlBuy1.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        // Only resultCode "1" updates the page. Any other code shows the server
                        // message in a one-button dialog and leaves the current content as it was.
                        if ("1".equals(bean.getResultCode())) {
                            shareTitle = bean.getShared().getTitle();
                            shareContent = bean.getShared().getContent();
                            shareUrl = bean.getShared().getUrl();
                            typeStatus = bean.getGoods().getTypeStatus();
                            isEnd = bean.getGoods().getIsEnd();
                            // Status 1 (in progress) is the only branch that parses benshu and
                            // canBuyNum. The purchase popup and its buttons rely on those two
                            // values. The other statuses keep whatever earlier values there were.
                            if (bean.getGoods().getTypeStatus().equals("1")) { // 正在进行中
                                benshu = Integer.parseInt(bean.getGoods().getBenshu());
                                canBuyNum = Integer.parseInt(bean.getGoods().getCanBuyNum());
                                tvDetailsState.setBackgroundResource(R.drawable.bg_product_details_information);
                                tvOpenTime.setVisibility(View.GONE);
                                layoutWinner.setVisibility(View.GONE);
                                layoutCountdown.setVisibility(View.GONE);
                                tvBuy.setText("立即夺宝");
                            } else if (bean.getGoods().getTypeStatus().equals("2")) {// 即将揭晓
                                tvDetailsState.setBackgroundResource(R.drawable.bg_product_details_information_ing);
                                tvOpenTime.setVisibility(View.GONE);
                                layoutWinner.setVisibility(View.GONE);
                                layoutCountdown.setVisibility(View.VISIBLE);

                                // countDown is the draw time as a server string. The local clock
                                // is formatted to the same pattern so that CountdownTimeCalculator
                                // can compare the two and return the milliseconds left.
                                countDown = bean.getGoods().getCountDown();

                                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                currentDate = new Date(System.currentTimeMillis());
                                nowTime = dateFormat.format(currentDate);

                                long cal = CountdownTimeCalculator.getTimeDifference(nowTime, countDown);
                                // 3,600,000 ms is one hour. With 5,400,000 ms (90 minutes) left
                                // the hour field is shown. With 1,800,000 ms (30 minutes) left it
                                // is hidden, and only minutes and seconds count down.
                                if (cal >= 3600000) {
                                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                                    builder.setShowHour(true);
                                    countdownView.dynamicShow(builder.build());
                                } else {
                                    DynamicConfig.Builder builder = new DynamicConfig.Builder();
                                    builder.setShowHour(false);
                                    countdownView.dynamicShow(builder.build());
                                }
                                countdownView.setTag("111111");
                                // The difference is computed again here, a moment after cal, and
                                // that value starts the countdown. onEnd fires when it reaches
                                // zero.
                                countdownView.start(CountdownTimeCalculator.getTimeDifference(nowTime, countDown));
                                tvBuy.setText("立即夺宝");
                            } else if (bean.getGoods().getTypeStatus().equals("3")) {  // 最新揭晓
                                tvDetailsState.setBackgroundResource(R.drawable.bg_product_details_information_ed);
                                layoutCountdown.setVisibility(View.GONE);
                                tvOpenTime.setVisibility(View.VISIBLE);
                                tvOpenTime.setText("揭晓时间 : " + bean.getGoods().getAnnouncedTime());

                                layoutWinner.setVisibility(View.VISIBLE);
                                tvOpenNum.setText(bean.getGoods().getWinCode());
                                tvWinner.setText(bean.getGoods().getWinUserName());
                                tvWinnerId.setText(bean.getGoods().getWinUserId());
                                tvWinnerNum.setText(bean.getGoods().getWinUserAttend());
                                // Kept for the check-details link and the avatar tap, which both
                                // open this order.
                                winOrderNo = bean.getGoods().getWinUserOrderNo();
                                // Glide loads with the application context, so the request is not
                                // tied to this activity's lifecycle. The empty-avatar drawable
                                // shows while loading and on error.
                                Glide.with(getApplicationContext())
                                        .load(bean.getGoods().getWinUserAvatar())
                                        .animate(R.anim.item_alpha_in)
                                        .error(R.drawable.my_page_empty_img)
                                        .placeholder(R.drawable.my_page_empty_img)
                                        .into(profileImage);
                                tvBuy.setText("立即夺宝");
                            }else if (bean.getGoods().getTypeStatus().equals("4")) {// 往期揭晓
                                // Status 4 also hides the share button and its divider. The buy
                                // bar text changes, and tapping it opens MainActivity.
                                btnShared.setVisibility(View.GONE);
                                sharedLine.setVisibility(View.GONE);
                                tvDetailsState.setBackgroundResource(R.drawable.bg_product_details_information_over);
                                tvOpenTime.setVisibility(View.GONE);
                                layoutCountdown.setVisibility(View.GONE);
                                layoutWinner.setVisibility(View.VISIBLE);
                                tvOpenNum.setText(bean.getGoods().getWinCode());
                                tvWinner.setText(bean.getGoods().getWinUserName());
                                tvWinnerId.setText(bean.getGoods().getWinUserId());
                                tvWinnerNum.setText(bean.getGoods().getWinUserAttend());

                                winOrderNo = bean.getGoods().getWinUserOrderNo();

                                Glide.with(getApplicationContext())
                                        .load(bean.getGoods().getWinUserAvatar())
                                        .animate(R.anim.item_alpha_in)
                                        .error(R.drawable.my_page_empty_img)
                                        .placeholder(R.drawable.my_page_empty_img)
                                        .into(profileImage);
                                tvBuy.setText("已下架,选购其他商品");
                            }


                            // The carousel and info block are rebuilt only for non-load-more
                            // responses that carry pictures. An empty picture list leaves the
                            // previous carousel and info in place.
                            if (!CommonUtils.isEmpty(bean.getGoods().getCarouselPic()) && !isLoadMore) {
                                carouselPics = bean.getGoods().getCarouselPic();
                                setCarouselPics(carouselPics);
                                setGoodsInfo();
                            }

                            // Every reload path sets this flag, so page 1 replaces the collected
                            // rows instead of being added after them. Clearing the flag here lets
                            // later load-more pages append.
                            if (needClearList) {
                                partakeAllList.clear();
                                needClearList = false;
                            }


                            partakeList = bean.getPartake();
                                partakeAllList.addAll(partakeList);
                                // An empty total shows the empty-state background. A non-empty
                                // total passes state 8 to the layout. An empty page then passes 7,
                                // so the later call wins when a load-more page returns nothing.
                                if (partakeAllList.size() == 0) {
                                    noneBg.setVisibility(View.VISIBLE);
                                } else {
                                    noneBg.setVisibility(View.GONE);
                                    refreshLayout.setLoadMoreState(8);
                                }
                                if (partakeList.size() == 0) {
                                    refreshLayout.setLoadMoreState(7);
                                }
                                // 第一次加载时创建列表适配器，之后只更新数据
                                if (firstLoad) {
                                    firstLoad = false;
                                    listAdapter = new PartakeAdapter(ProductDetailsActivity1.this, partakeAllList);
                                    listView.setAdapter(listAdapter);
                                } else {
                                    // Later loads hand back the same list object that was just
                                    // cleared or extended above.
                                    listAdapter.setPartakeList(partakeAllList);
                                }



                        } else {
                            DialogUtils.showOneButtonFinishDialog(bean.getResultMessage(), null);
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
     * 设置商品信息并按屏幕尺寸调整布局
     */
    private void setGoodsInfo() {
        // Screen pixels size the info block: 1/7 of the height while in progress, when the
        // progress row is visible, and 1/9 otherwise. On a 1920-pixel-high screen that is 274 or
        // 213 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 适配手机物理分辨率
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        goodsName = productBean.getGoods().getName();
        tvIssue.setText("第" + productBean.getGoods().getQishu() +"期");
        tvGoodsName.setText(productBean.getGoods().getName());
        if(typeStatus.equals("1")){
            rlProgress.setVisibility(View.VISIBLE);
            centerLineGray.setVisibility(View.VISIBLE);
            totalPeople = Integer.parseInt(productBean.getGoods().getTotalPeople());
            surplusPeople = Integer.parseInt(productBean.getGoods().getSurplusPeople());
            tvTotal.setText("共" + totalPeople + "份");
            tvSurplus.setText("剩余" + surplusPeople + "份");
            // Whole-number percentage sold. For example, 200 shares with 50 left gives (200 - 50)
            // * 100 / 200 = 75. Multiplying before dividing keeps small sold fractions from
            // truncating to 0.
            int soldPercent = (totalPeople - surplusPeople) * 100 / totalPeople;
            progressBar.setProgress(soldPercent);
            LinearLayout.LayoutParams marLayoutParams = (LinearLayout.LayoutParams)productInfoLayout.getLayoutParams();  //获取当前控件的布局对象

            //宽为屏幕宽度，高为屏幕高度的1/7
            marLayoutParams.width = screenWidth;
            marLayoutParams.height = screenHeight/7;
            //显示实际效果，要在你更改宽度和高度之后
            productInfoLayout.setLayoutParams(marLayoutParams);
        }else{
            rlProgress.setVisibility(View.GONE);
            centerLineGray.setVisibility(View.GONE);
            LinearLayout.LayoutParams marLayoutParams = (LinearLayout.LayoutParams)productInfoLayout.getLayoutParams();  //获取当前控件的布局对象

            //宽为屏幕宽度，高为屏幕高度的1/9
            marLayoutParams.width = screenWidth;
            marLayoutParams.height = screenHeight/9;
            //显示实际效果，要在你更改宽度和高度之后
            productInfoLayout.setLayoutParams(marLayoutParams);
        }

    }

    /**
     * 设置轮播图片
     */
    private void setCarouselPics(List<String> carouselPic) {

        // Copies the list into the array that the pager, the dots and the image tap all index by
        // position modulo its length.
        picUrls = new String[carouselPic.size()];
        if (carouselPic.size() != 0) {
            for (int i = 0; i < carouselPic.size(); i++) {
                picUrls[i] = carouselPic.get(i);
            }
        }
        // On a reload the existing adapter only receives the new URLs. Calling initCarousel again
        // would append a second set of dots to pointGroup, since addPointViews only adds views and
        // never removes them. A reload before any carousel was built (first load offline or
        // failed) builds it here.
        if (reloadFlag && pagerAdapter != null) {
            refreshLayout.setRefreshing(false);
            pagerAdapter.updateImages(picUrls);
        } else {
            initCarousel(picUrls);
        }

    }


    // ---------------------------------------------倒计时
    @Override
    public void onEnd(CountdownView cv) {
        // Resets paging to page 1 with a cleared list and reloads, so the status the server now
        // returns replaces the countdown section.
        reloadFlag = true;
        needClearList = true;
        page = 1;
        isLoadMore = false;
        loadData();
    }

    // ---------------------------------------------倒计时End

    // ---------------------------------------------轮播图代码
    /**
     * 初始化轮播
     */
    private void initCarousel(final String[] picUrls) {
        // addPointViews reads the picUrls field, so that field must already hold the new array, as
        // setCarouselPics ensures.
        addPointViews();


        // Kept in fields because ImagePagerAdapter.instantiateItem reads them for every page it
        // builds.
        displayOptions = ImageLoaderHelper.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();

        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter(picUrls);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // The pager starts deep in its endless range so the user can also swipe left. With 4
        // images it starts at 400, and 400 % 4 = 0 shows the first image, matching the first dot.
        // Without images it starts at 500.
        int firstPos = 0;
        if (!CommonUtils.isEmpty(picUrls)) {
            firstPos = picUrls.length * 100;
        } else {
            firstPos = 500;
        }
        viewPager.setCurrentItem(firstPos, true);
        // While a finger is on the pager, pull-to-refresh is disabled so a horizontal swipe is not
        // taken as a pull. Lifting the finger enables it again. Returning false lets the pager
        // still scroll.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                refreshLayout.setEnabled(false);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;

                }
                return false;
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the endless position to an image index; with 4 images, position 401 selects
                // dot 1. The new dot is lit, the previous one is cleared, and currentPointIndex
                // moves on. It starts at 0, like the first dot lit by addPointViews.
                int newIndex = position % picUrls.length;

                // 改变原点的选中状态
                pointGroup.getChildAt(newIndex).setEnabled(true);

                // 直接将ImageView设置为原点选中时的图片
                pointGroup.getChildAt(newIndex).setBackgroundResource(R.drawable.point_on_point);

                pointGroup.getChildAt(currentPointIndex).setEnabled(false);
                // 直接将ImageView设置为原点非选中时背景
                pointGroup.getChildAt(currentPointIndex).setBackgroundResource(R.drawable.point_nomal);
                currentPointIndex = newIndex;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 页面的切换状态改变
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        isRunning = true;

        // Auto-scroll starts only once the pager has its adapter and start position.
        startAutoScroll();
    }


    /**
     * 添加图片点指示器
     */

    private void addPointViews() {

        // Adds one dot per URL, each with a 6-pixel right margin. Only the first dot starts with
        // the selected drawable.
        for (int i = 0; i < picUrls.length; i++) {

            ImageView imageView = new ImageView(BaseAplication.getInstance().getCurrentActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 6;
            imageView.setLayoutParams(params);

            if (i == 0) {// 初始选中第一张
                imageView.setBackgroundResource(R.drawable.point_on_point);
            } else {
                imageView.setBackgroundResource(R.drawable.point_nomal);
            }

            pointGroup.addView(imageView);

        }

    }
    // ---------------------------------------------轮播图代码End

    // ---------------------------------------------PopWindow选购代码


    /**
     * 显示PopupWindow
     */
    private void showPopupWindow(View v) {

        // The screen height in pixels scales the popup. 787 * height / 1920 gives 787 pixels on a
        // 1920-pixel screen and 524 on a 1280-pixel one. Multiplying first keeps integer division
        // from dropping the ratio to 0.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenHeight = display.getHeight();
        // The popup and its listeners are built once. Later shows reuse them and keep the last
        // count and field text.
        if (popupWindow == null) {  // 判断popupWindow是否存在

            View view = inflater.inflate(R.layout.pop_select_money, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 787 * screenHeight / 1920, true);
            //实例化

            initPop(view);

        }

        // 设置动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shows the popup at the bottom of the window that holds the given view. The activity
        // window stays at half alpha until the popup is dismissed.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
        // Each show replaces the dismiss listener with a new one. On dismiss it restores full
        // alpha and makes the back button clickable again, which the buy tap had disabled.
        popupWindow.setOnDismissListener(new PopupDismissListener());
    }


    /**
     * 监听popupwindow取消
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
            btnLeftOption.setClickable(true);
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // Changes the activity window's own alpha attribute. It is called with 0.5 while the popup
        // is up and with 1 when the popup closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }


    @Override
    public void onLoadMore() {
        // The request starts 2 s after the load-more callback, and the layout's loading state is
        // cleared in both branches. With network, page advances and isLoadMore is set, so the
        // response only appends rows.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.dismissProcessDialog();
                    refreshLayout.setLoading(false);
                    loadingWrong.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setLoading(false);
                    page++;
                    isLoadMore = true;
                    loadData();
                }
            }
        }, 2000L);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets paging to page 1 with a cleared list before loading. Without
        // network only the error layout is shown.
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogUtils.dismissProcessDialog();
            loadingWrong.setVisibility(View.VISIBLE);
        } else {
            reloadFlag = true;
            needClearList = true;
            page = 1;
            isLoadMore = false;
            loadData();
        }

    }


    /**
     * 赋值PopupWindow里面控件
     *
     * @param view
     */
    private void initPop(View view) {
        tvPopClose = (TextView) view.findViewById(R.id.tv_pop_close);
        btnPopSelect = (Button) view.findViewById(R.id.tv_pop_select_button);
        llTopNew = (LinearLayout) view.findViewById(R.id.ll_top_new);


        tvLess = (TextView) view.findViewById(R.id.tv_less);
        tvPlus = (TextView) view.findViewById(R.id.tv_plus);
        tvBuyAll = (TextView) view.findViewById(R.id.tv_buy_all);

        tv5 = (TextView) view.findViewById(R.id.tv_5);
        tv10 = (TextView) view.findViewById(R.id.tv_10);
        tv20 = (TextView) view.findViewById(R.id.tv_20);
        tv50 = (TextView) view.findViewById(R.id.tv_50);


        etPopNumber = (EditText) view.findViewById(R.id.tv_pop_select_number);
        rlPopTotal = (RelativeLayout) view.findViewById(R.id.rl_pop_select_total);
        tvPopSelect2 = (TextView) view.findViewById(R.id.tv_pop_select2);

        // The count starts at benshu, the minimum share count. The watcher is added after this
        // setText, so this first text does not pass through it, and buyCount is set directly here.
        etPopNumber.setText("");
        tvPopSelect2.setText(benshu + "元");

        buyCount = benshu;
        etPopNumber.setText(benshu + "");

        etPopNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quick buttons set isQuickSelect before changing the text, so their highlight
                // survives. Typing clears every highlight here.
                if (!isQuickSelect) {
                    resetCountButtons();
                }
                // An empty field means a count of 0, which the submit button rejects with a toast.
                if (s.toString().equals("")) {
                    popSelectCount = 0;
                    rlPopTotal.setVisibility(View.GONE);
                    etPopNumber.setHint("请选择或输入份数");

                } else {
                    popSelectCount = Integer.parseInt(s.toString());
                    rlPopTotal.setVisibility(View.VISIBLE);
                    tvPopSelect2.setText(popSelectCount + "元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so the parsed count becomes buyCount,
                // and the quick-select flag is cleared only after it has been read. Every setText
                // in the popup, from buttons or dialogs, passes through here as well.
                buyCount = popSelectCount;
                llTopNew.setVisibility(View.GONE);
                isQuickSelect = false;
            }
        });


        tvLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by benshu but never below it. With benshu 10, a count of 30 becomes
                // 20, and 10 stays 10. A count below benshu, such as a typed 3, is left as it is.
                resetCountButtons();
                if (buyCount >= benshu) {
                    if (buyCount == benshu) {
                        buyCount = benshu;
                        llTopNew.setVisibility(View.GONE);
                    }else {
                        buyCount -= benshu;
                        llTopNew.setVisibility(View.GONE);
                    }
                    rlPopTotal.setVisibility(View.VISIBLE);
                    etPopNumber.setText(buyCount + "");
                    tvPopSelect2.setText(buyCount + "元");
                }


            }
        });

        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountButtons();
                // At or above the limit, a dialog states the maximum and its button writes
                // canBuyNum into the field. Otherwise the count rises by benshu unless that would
                // pass canBuyNum. In that case llTopNew is shown and the count stays: with benshu
                // 10, canBuyNum 25 and a count of 20, 30 would exceed 25, so it stays 20.
                if (buyCount >= canBuyNum) {
                    DialogUtils.showOneButtonFinishDialog("该商品还剩" + canBuyNum + "份\n您最多能购买" + canBuyNum + "份", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etPopNumber.setText(canBuyNum + "");
                            tvPopSelect2.setText(canBuyNum + "元");
                        }
                    });
                }else {
                    if (benshu == 1) {
                        if (buyCount >= canBuyNum) {
                            llTopNew.setVisibility(View.VISIBLE);
                        } else {
                            buyCount += benshu;
                            llTopNew.setVisibility(View.GONE);
                        }
                    } else {

                        if (buyCount + benshu > canBuyNum) {
                            llTopNew.setVisibility(View.VISIBLE);
                        } else {
                            buyCount += benshu;
                            llTopNew.setVisibility(View.GONE);
                        }
                    }
                    rlPopTotal.setVisibility(View.VISIBLE);
                    etPopNumber.setText(buyCount + "");
                    tvPopSelect2.setText(buyCount + "元");


                }
            }
        });

        tvBuyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in every share still buyable. Setting isQuickSelect first keeps this
                // button's highlight when the text change reaches the watcher.
                isQuickSelect = true;
                resetCountButtons();
                tvBuyAll.setBackgroundResource(R.drawable.choose_btn);
                tvBuyAll.setTextColor(Color.parseColor("#FFFFFF"));
                rlPopTotal.setVisibility(View.VISIBLE);
                etPopNumber.setText(canBuyNum + "");
                tvPopSelect2.setText(canBuyNum + "元");
                buyCount = canBuyNum;
            }
        });
        // The fixed-count buttons work the same way with 5, 10, 20 and 50. updateOptionButtons
        // makes a button unclickable when its value is out of range, and an unclickable button
        // ignores taps.
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickSelect = true;
                resetCountButtons();
                tv5.setBackgroundResource(R.drawable.choose_btn);
                tv5.setTextColor(Color.parseColor("#FFFFFF"));
                rlPopTotal.setVisibility(View.VISIBLE);
                etPopNumber.setText("5");
                tvPopSelect2.setText("5元");
                buyCount = 5;
            }
        });
        tv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickSelect = true;
                resetCountButtons();
                tv10.setBackgroundResource(R.drawable.choose_btn);
                tv10.setTextColor(Color.parseColor("#FFFFFF"));
                rlPopTotal.setVisibility(View.VISIBLE);
                etPopNumber.setText("10");
                tvPopSelect2.setText("10元");
                buyCount = 10;
            }
        });
        tv20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickSelect = true;
                resetCountButtons();
                tv20.setBackgroundResource(R.drawable.choose_btn);
                tv20.setTextColor(Color.parseColor("#FFFFFF"));
                rlPopTotal.setVisibility(View.VISIBLE);
                etPopNumber.setText("20");
                tvPopSelect2.setText("20元");
                buyCount = 20;
            }
        });
        tv50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickSelect = true;
                resetCountButtons();
                tv50.setBackgroundResource(R.drawable.choose_btn);
                tv50.setTextColor(Color.parseColor("#FFFFFF"));
                rlPopTotal.setVisibility(View.VISIBLE);
                etPopNumber.setText("50");
                tvPopSelect2.setText("50元");
                buyCount = 50;
            }
        });

        tvPopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing re-enables the back button. The dismiss listener does the same and also
                // restores the window alpha.
                popupWindow.dismiss();
                btnLeftOption.setClickable(true);
            }
        });
        btnPopSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 立即夺宝

                if (buyCount == 0) {
                    ToastUtils.showToast("请选择购买份数");
                } else if (buyCount % (benshu) != 0) {
                    DialogUtils.showOneButtonFinishDialog("此商品的起卖份数为" + benshu + "份\n请您输入" + benshu + "的倍数进行购买", null);
                } else if (buyCount > canBuyNum) {

                    DialogUtils.showOneButtonFinishDialog("该商品还剩" + canBuyNum + "份\n您最多能购买" + canBuyNum + "份", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etPopNumber.setText(canBuyNum + "");
                            tvPopSelect2.setText(canBuyNum + "元");
                        }
                    });
                } else {
                    submitOrder();

                }

            }
        });

        // 根据起卖份数和可购买的最大份数设置快捷按钮是否可选


        updateOptionButtons(benshu, canBuyNum);

    }

    /**
     * 根据起卖份数和最大可购买份数设置快捷按钮是否可以选择
     */
    private void updateOptionButtons(int benshu, int canBuyNum) {


        // Each quick button is clickable only when its value is in range: canBuyNum is at least
        // the value and benshu is at most the value. With canBuyNum 15 and benshu 1, the 5 and 10
        // buttons stay orange and clickable, while 20 and 50 turn grey.
        if (canBuyNum >= 5) {
            if (benshu > 5) {
                tv5.setClickable(false);
                tv5.setTextColor(Color.parseColor("#979797"));
            } else {
                tv5.setClickable(true);
                tv5.setTextColor(Color.parseColor("#FF7B22"));
            }
        } else {
            tv5.setClickable(false);
            tv5.setTextColor(Color.parseColor("#979797"));
        }
        // benshu 2 also greys out the 5 button. 5 is not a multiple of 2, so the submit check
        // would refuse that count.
        if (benshu == 2){
            tv5.setClickable(false);
            tv5.setTextColor(Color.parseColor("#979797"));
        }

        if (canBuyNum >= 10) {
            if (benshu > 10) {
                tv10.setClickable(false);
                tv10.setTextColor(Color.parseColor("#979797"));
            } else {
                tv10.setClickable(true);
                tv10.setTextColor(Color.parseColor("#FF7B22"));
            }
        } else {
            tv10.setClickable(false);
            tv10.setTextColor(Color.parseColor("#979797"));
        }
        if (canBuyNum >= 20) {
            if (benshu > 20) {
                tv20.setClickable(false);
                tv20.setTextColor(Color.parseColor("#979797"));
            } else {
                tv20.setClickable(true);
                tv20.setTextColor(Color.parseColor("#FF7B22"));
            }
        } else {
            tv20.setClickable(false);
            tv20.setTextColor(Color.parseColor("#979797"));
        }
        if (canBuyNum >= 50) {
            if (benshu > 50) {
                tv50.setClickable(false);
                tv50.setTextColor(Color.parseColor("#979797"));
            } else {
                tv50.setClickable(true);
                tv50.setTextColor(Color.parseColor("#FF7B22"));
            }
        } else {
            tv50.setClickable(false);
            tv50.setTextColor(Color.parseColor("#979797"));
        }

    }

    private void submitOrder() {
        // Login is checked before any request is sent. A logged-out user goes to LoginActivity
        // with request code 1002 and no order is posted. onActivityResult reloads the page for
        // that code.
        DialogUtils.showProcessDialog();

        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/order/getordersubmit");
        params.addBodyParameter("Goodsid", goodsId);
        params.addBodyParameter("Num", buyCount + "");

        String userId = UserInfo.getInstance().getUserId();
        if (!BaseAplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("mFrom", "details1");
            intent.setClass(this, LoginActivity.class);
            popupWindow.dismiss();
                startActivityForResult(intent, 1002);
            return;
        } else {
            // userID is read before the check but only added for a logged-in user.
            params.addBodyParameter("userID", userId);
        }

        // Only onSuccess and onError act. onError closes the progress dialog without any message.
        HttpUtils.post(params, new HttpUtils.HttpCallback() {

            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                handleSubmitResult(result);

            }

            @Override
            public void onError(HttpException httpErrorException) {

                DialogUtils.dismissProcessDialog();

            }
        });
    }

    /**
     * resultCode "1" opens NowIndianaActivity with the returned order number and the goods name.
     * "2" sends the user to log in with request code 1001, after resetting the count. Any other
     * code shows the server message.
     */
    private void handleSubmitResult(JSONObject result) {
        btnLeftOption.setClickable(true);
        DialogUtils.dismissProcessDialog();
        if (!"1".equals(result.optString("resultCode"))) {
            if ("2".equals(result.optString("resultCode"))) {
                Intent intent = new Intent();
                intent.putExtra("mFrom", "details");
                intent.setClass(getApplicationContext(), LoginActivity.class);

                popupWindow.dismiss();
                // Resets to the smaller of benshu and canBuyNum. Benshu 10 with canBuyNum 6 gives
                // 6; benshu 1 with canBuyNum 6 gives 1.
                if (benshu < canBuyNum) {
                    buyCount = benshu;
                } else {
                    buyCount = canBuyNum;
                }
                etPopNumber.setText(buyCount + "");
                tvPopSelect2.setText(buyCount + "元");
                llTopNew.setVisibility(View.GONE);
                startActivityForResult(intent, 1001);
            } else {
                DialogUtils.showOneButtonFinishDialog(result.optString("resultMessage"), null);
            }
        } else {
            // resultCode是1,表示提交成功
            Intent intent = new Intent();
            intent.putExtra("Orderno", result.optString("Orderno"));
            intent.putExtra("GoodName",goodsName);
            intent.setClass(this, NowIndianaActivity.class);
            startActivity(intent);
            popupWindow.dismiss();
        }
    }

    /**
     * 重置数量选择按钮颜色
     */
    private void resetCountButtons() {
        // tvBuyAll is always reset. The fixed-value buttons are reset only when clickable, so
        // those greyed out by updateOptionButtons keep their grey text.
        tvBuyAll.setBackgroundResource(R.drawable.end_bg);
        tvBuyAll.setTextColor(Color.parseColor("#FF7B22"));
        if (tv5.isClickable()) {
            tv5.setBackgroundResource(R.drawable.end_bg);
            tv5.setTextColor(Color.parseColor("#FF7B22"));
        }
        if (tv10.isClickable()) {
            tv10.setBackgroundResource(R.drawable.end_bg);
            tv10.setTextColor(Color.parseColor("#FF7B22"));
        }
        if (tv20.isClickable()) {
            tv20.setBackgroundResource(R.drawable.end_bg);
            tv20.setTextColor(Color.parseColor("#FF7B22"));
        }
        if (tv50.isClickable()) {
            tv50.setBackgroundResource(R.drawable.end_bg);
            tv50.setTextColor(Color.parseColor("#FF7B22"));
        }
    }

    /**
     * The count that submitOrder sends as Num. Every count button, the text watcher and the login
     * reset write it.
     */
    int buyCount = 0;
    /**
     * Set by quick buttons just before their setText and cleared by the watcher's
     * afterTextChanged, so it is true only during that one text change.
     */
    boolean isQuickSelect = false;

    /**
     * 点击事件处理
     */
    View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When CommonUtils.isFastClick() returns true the tap is ignored, so every case below
            // is skipped.
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {

                    case R.id.image:
                        // The pager position is reduced to an image index the same way as the
                        // dots. It is sent as a string, with the full picture list, to the zoom
                        // screen.
                        int currentItem = viewPager.getCurrentItem();
                        int position = currentItem % picUrls.length;
                        intent.setClass(ProductDetailsActivity1.this, ZoomImageViewActivity.class);
                        intent.putExtra("position", position + "");
                        intent.putStringArrayListExtra("carouselPic", carouselPics);
                        startActivity(intent);
                        break;

                    // Reload resets paging to page 1 with a cleared list. The error layout is
                    // hidden only when a request is actually sent.
                    case R.id.btn_reloading:
                        if (!NetworkUtils.isNetworkAvailable()) {
                            DialogUtils.dismissProcessDialog();
                            loadingWrong.setVisibility(View.VISIBLE);
                            ToastUtils.showToast("请检查您的网络");

                        } else {
                            loadingWrong.setVisibility(View.GONE);
                            reloadFlag = true;
                            needClearList = true;
                            page = 1;
                            isLoadMore = false;
                            loadData();
                        }

                        break;
                    case R.id.btn_shared:

                        // The share dialog is built on the first tap with the share title, content
                        // and URL loaded so far, then reused.
                        if (shareDialog == null) {

                            shareDialog = new ShareDialog(ProductDetailsActivity1.this, shareTitle, shareContent, shareUrl);
                            shareDialog.init();
                        }
                        shareDialog.show(v, 100);
                        break;


                    // Each of the three info rows opens a different screen and passes only the
                    // goods ID.
                    case R.id.product_details_information_item1:
                        intent.setClass(ProductDetailsActivity1.this, DetilsPicActivity.class);
                        intent.putExtra("GoodsId",goodsId);
                        ProductDetailsActivity1.this.startActivity(intent);
                        break;
                    case R.id.product_details_information_item2:
                        intent.setClass(ProductDetailsActivity1.this, DetilsWinActivity.class);
                        intent.putExtra("GoodsId",goodsId);
                        ProductDetailsActivity1.this.startActivity(intent);
                        break;
                    case R.id.product_details_information_item3:
                        intent.setClass(ProductDetailsActivity1.this, ProductPicWebview.class);
                        intent.putExtra("GoodsId",goodsId);
                        ProductDetailsActivity1.this.startActivity(intent);
                        break;

                    case R.id.tv_check_details:
                        // Opens the check details for the winning order number held in winOrderNo.
                        Intent checkIntent = new Intent(ProductDetailsActivity1.this, CheckDetailsActivity.class);
                        checkIntent.putExtra("id", winOrderNo);
                        checkIntent.putExtra("type", "1");
                        startActivity(checkIntent);
                        break;



                    // Statuses 2 and 3 switch this page to the newest issue (qishu "0", type "1")
                    // and reload, unless the goods are marked as ended. Status 4 goes to
                    // MainActivity. Status 1 opens the purchase popup unless canBuyNum is 0. The
                    // back button stays unclickable while the popup is open.
                    case R.id.rl_product_details_buy: // 立即夺宝
                        if (typeStatus.equals("2") || typeStatus.equals("3")) {
                            if (!CommonUtils.isEmpty(isEnd)) {
                                DialogUtils.showOneButtonFinishDialog("该商品已下架,请选购其他产品", null);
                            } else {

                                qishu = "0";
                                type = "1";

                                reloadFlag = true;
                                needClearList = true;
                                page = 1;
                                isLoadMore = false;
                                loadData();
                            }
                        } else if(typeStatus.equals("4")) {
                            // 往期揭晓
                            startActivity(new Intent(ProductDetailsActivity1.this, MainActivity.class));
                        } else { // 正在进行中
                            if (canBuyNum == 0) {
                                DialogUtils.showOneButtonFinishDialog("本期商品您已达到可购买上限", null);
                            } else {
                                showPopupWindow(btnLeftOption);
                                btnLeftOption.setClickable(false);
                            }


                        }
                        break;


                    case R.id.profile_image:
                        //查看中奖用户的订单
                        intent.setClass(ProductDetailsActivity1.this, DuobaoRecordActivity.class);
                        // Same order number as the check-details link, sent here as orderNo.
                        intent.putExtra("orderNo", winOrderNo);
                        intent.putExtra("type", "1");//1表示查看中奖用户
                        startActivity(intent);
                        break;

                    case R.id.tv_home_page_left_option:
                        finish();

                        break;
                }
            }
        }

    };


        // 自动轮播启用开关
    private boolean isRunning = false;


    // 计时器
    private Timer timer = null;
    // 轮播切换
    private Handler handler = new Handler() {

        // Runs on the main thread, because the handler was created with the activity, so the timer
        // thread never touches the pager. Each message moves one page forward without animation,
        // for example from 400 to 401.
        @Override
        public void handleMessage(Message msg) {

            int autoCurrIndex;

            int currentItem = viewPager.getCurrentItem();
            autoCurrIndex = currentItem + 1;
            viewPager.setCurrentItem(autoCurrIndex, false);// 设置当前页
        }
    };


    /**
     * 开始自动轮播图片
     */
    public void startAutoScroll() {

        // A cancelled Timer cannot schedule again, so stopAutoScroll drops it to null and this
        // creates a fresh one. Timer(true) runs on a daemon thread. Every call adds one more
        // repeating task: the first tick comes after 1 s, then one every 3 s.
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 1000, 3000);
    }

    /**
     * 停止自动轮播图片
     */
    public void stopAutoScroll() {
        // Cancels all of this timer's tasks at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here keeps ticks from reaching the pager after the activity is gone.
        isRunning = false;
        stopAutoScroll();

        // 及时结束刷新
        refreshLayout.setRefreshing(false);
        super.onDestroy();
    }

    // ---------------------------------------------PopWindow选购代码End
    // ----------------------------------------------------------------轮播End

    /**
     * 轮播图的adapter
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Replaced by updateOptionButtons' sibling path updateImages on reload. Every page indexes
         * it with position modulo its length.
         */
        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Integer.MAX_VALUE pages make the carousel effectively endless. Every page maps back to
         * an image by position % images.length.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Replaces the URL array on reload. The dots already in pointGroup are left as they were
         * built.
         */
        public void updateImages(String[] images) {
            this.images = images;
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself as the key, so the key is removed
            // directly. isViewFromObject matches by identity.
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false, added at index 0 by hand, then returned as its own
            // key. Each image view gets the shared click listener, which opens the zoom screen for
            // R.id.image.
            View itemView = inflater.inflate(R.layout.home_page_top_item, view, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            imageView.setOnClickListener(onItemClickListener);
            // The modulo wraps the endless position; with 3 images, position 301 shows image 1.
            // The image comes through the ImageLoader singleton with the options stored by
            // initCarousel.
            imageLoader.displayImage(images[position % images.length], imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    switch (failReason.getType()) {
                        default:
                            return;
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
            view.addView(itemView, 0);
            return itemView;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login request codes, 1002 from submitOrder and 1001 from a result code of 2, reload
        // page 1 after 500 ms, whatever the result code. This fetches canBuyNum and the rest again
        // with the current user ID. Other request codes are ignored.
        if (requestCode == 1001 || requestCode == 1002) {
            refreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        DialogUtils.dismissProcessDialog();
                        loadingWrong.setVisibility(View.VISIBLE);
                    } else {
                        reloadFlag = true;
                        needClearList = true;
                        page = 1;
                        isLoadMore = false;
                        loadData();
                    }
                }
            }, 500);

        } else {
            return;
        }
    }


}
