/*
 * Drives a home screen built from one scrolling list: a header with an endless image carousel, an
 * activity countdown and up to three items with countdowns, then a tabbed goods list that pages on
 * load-more. requestHomeInfo fetches the header data and, on success, chains into
 * requestGoodsList, which fills or appends to the shared goodsList and may show the win or notice
 * dialog. Pull-to-refresh, tab clicks and the reload button set isRefreshing so the next goods
 * response replaces the list instead of appending, while load-more only raises pageNumber.
 * Countdown views report their end through onEnd, which routes by tag to countdownHandler, and a
 * daemon Timer steps the carousel through bannerHandler every three seconds. initView must run
 * before addClick and before any request, since both use the views it looks up.
 */
package com.dorvalin.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorvalin.R;
import com.dorvalin.adapter2.GoodsListAdapter;
import com.dorvalin.activity.HomeViewpageItem;
import com.dorvalin.activity.HomepageWebviewAdress;
import com.dorvalin.activity.HomepageWebviewFriend;
import com.dorvalin.activity.HomepageWebviewNew;
import com.dorvalin.activity.HomepageWebviewPast;
import com.dorvalin.activity.HomepageWebviewQuestion;
import com.dorvalin.activity.LoginActivity;
import com.dorvalin.activity.ProductDetailsActivity1;
import com.dorvalin.activity.PublishedActivity;
import com.dorvalin.callback.HomePageBeanCallback;
import com.dorvalin.callback.HomePageListDetilsBeanCallback;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.HomePageBean;
import com.dorvalin.beans.HomePageListDetilsBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.MyScrollListView;
import com.dorvalin.customview.RefreshScrollviewLayout;
import com.dorvalin.utils.Countdown.CountdownTimeCalculator;
import com.dorvalin.utils.ImageLoaderHelper;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.ToastUtils;
import com.dorvalin.utils.NoticeDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment is its own pull-refresh, load-more and countdown-end listener; initView registers
 * the first two on refreshLayout and findViews registers the third on all four countdown views.
 */
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		CountdownView.OnCountdownEndListener, RefreshScrollviewLayout.OnLoadListener {
	/**
	 * Set to true by onRefresh, by each tab click and by the reload button; setBanners reads it to
	 * choose update over full setup, and handleGoodsList clears the list and resets it on the next
	 * successful response.
	 */
	private boolean isRefreshing = false; // 刷新信号，区分上拉加载和下拉刷新;
	/**
	 * Page index sent as "Page" to the goods endpoint; tab 1 starts it at 0, tabs 2 and 3 at 1,
	 * and onLoadMore adds one per load.
	 */
	private int pageNumber = 0;
	/**
	 * Goods tab sent as "Type": "1", "2" or "3", set only by the tab clicks when a network is
	 * available, so a refresh reloads whichever tab was last chosen.
	 */
	private String goodsType = "1";
	/**
	 * Stays true until the first successful list response creates the adapter; set again when the
	 * view goes.
	 */
	private boolean isFirstLoad = true;
	private ImageView item3Image;
	@ViewInject(R.id.home_page_all_list)
	private MyScrollListView goodsListView;
	private TextView item1NameText;
	private TextView item2NameText;
	private TextView item3NameText;
	/**
	 * Footer shown by refreshLayout while a load-more is running.
	 */
	@ViewInject(R.id.ll_home_page_list)
	private LinearLayout loadingLayout;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOptionText;
	private CountdownView item1Countdown;
	private CountdownView item2Countdown;
	private CountdownView item3Countdown;
	public RelativeLayout topLayout;
	/**
	 * Shown and hidden by refreshLayout's show-item and gone-item callbacks registered in
	 * addClick.
	 */
	@ViewInject(R.id.product_invest_record_title_explain)
	private RelativeLayout productExplainLayout;
	private TextView item1PublishText;
	private TextView item2PublishText;
	private TextView item3PublishText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOptionText;
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionText;
	@ViewInject(R.id.refresh_root)
	private RefreshScrollviewLayout refreshLayout;
	private TextView headCountdownText;
	/**
	 * The injected view is replaced in findViews by the header's title text, which is the view
	 * handleHomeInfo writes the activity title into.
	 */
	@ViewInject(R.id.rl_home_page_coutdown)
	private TextView countdownNameText;
	private LinearLayout info1Layout;
	private LinearLayout info2Layout;
	private LinearLayout info3Layout;
	private LinearLayout info4Layout;
	private ViewPager topViewPager;
	private LinearLayout pointGroup;
	private RelativeLayout willOpenLayout;
	private LinearLayout item1Layout;
	private LinearLayout item2Layout;
	private LinearLayout item3Layout;

	private View divider1;
	private View divider3;
	private View divider4;

	/**
	 * Created once per view by the first successful goods response and afterwards handed goodsList
	 * again through setItems.
	 */
	private GoodsListAdapter goodsListAdapter;
	private View topView;
	/**
	 * Index of the highlighted carousel dot; onPageSelected turns it off before moving it, so it
	 * must match the dot addPointViews lit first (index 0).
	 */
	protected int currentPointIndex;

	private HomePageBean homePageBean;
	private RelativeLayout countdownLayout;

	/**
	 * One list per view, created in initView and shared with the adapter; responses clear it or
	 * append to it in place.
	 */
	List<HomePageListDetilsBean.GoodsListEntity> goodsList;
	private List<HomePageBean.BannerListEntity> bannerList;
	private List<HomePageBean.ActivityListEntity> activityList;
	/**
	 * Entries 0 to 2 are read by refreshWaitwinItems and by the item clicks; each item layout is
	 * only made visible when the list has that many entries.
	 */
	private List<HomePageBean.WaitwinListEntity> waitwinList;
	/**
	 * Starts empty so the win-dialog check has a list before the first home response replaces it.
	 */
	private List<HomePageBean.WinningDataEntity> winningList;

	/**
	 * Scratch values shared by the head countdown and every item countdown; each use overwrites
	 * them before computing its time difference.
	 */
	private String startTime;
	private SimpleDateFormat dateFormat;
	private Date currentDate;
	private String currentTimeText;

	Message countdownMessage;

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	/**
	 * Tab buttons inside the list header; a second set of three is injected from the page layout
	 * and every tab click restyles both sets alike.
	 */
	public RadioButton notReceivableRadio;
	public RadioButton receivedRadio;
	public RadioButton nonPaymentRadio;

	private LayoutInflater layoutInflater;
	private View headerView;

	private View headerItemView;
	@ViewInject(R.id.rb_my_money_indent_not_receivable2)
	private RadioButton notReceivableRadio2;
	@ViewInject(R.id.rb_my_money_indent_receivabled2)
	private RadioButton receivedRadio2;
	@ViewInject(R.id.rb_my_money_indent_non_payment2)
	private RadioButton nonPaymentRadio2;

	private Context context;
	private Typeface typeface;

	/**
	 * Null until setupBanner runs, and set back to null in onDestroyView so the next view builds
	 * its own adapter.
	 */
	private BannerPagerAdapter bannerAdapter;
	@ViewInject(R.id.loading_wrong)
	private RelativeLayout loadingWrongLayout;
	@ViewInject(R.id.btn_reloading)
	private Button reloadButton;

	/**
	 * Both are assigned in setupBanner before the adapter is created, because instantiateItem uses
	 * them to load each page image.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private CountdownView headCountdownView;

	private ImageView item1Image;
	private ImageView item2Image;

	/**
	 * Overlay shown to users who are not logged in; onResume sets its visibility and the close
	 * button hides it.
	 */
	@ViewInject(R.id.rl_unlogin_redpacket)
	private RelativeLayout unLoginRedPacketLayout;
	@ViewInject(R.id.btn_closed)
	private TextView closeButton;
	@ViewInject(R.id.btn_go_login)
	private Button goLoginButton;

	private LinearLayout goShowLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context is set first because findViews uses it to load the typeface, and injection must
		// fill the annotated fields before initView touches them.
		context = getActivity();
		topView = inflater.inflate(R.layout.home_pager_fragment, null);
		x.view().inject(this, topView);

		initView();
		addClick();

		// Without a network no request is made and only the error layout with its reload button is
		// shown.
		if (!NetworkUtils.isNetworkAvailable()) {
			loadingWrongLayout.setVisibility(View.VISIBLE);
		} else {
			requestHomeInfo();
		}

		return topView;
	}

	/**
	 * 首页主体结构初始化
	 */
	private void initView() {

		adjustTitleHeight(noticeTitleLayout);  // 设置头布局参数
		leftOptionText.setVisibility(View.INVISIBLE); // 隐藏左边的按钮

		// Fresh lists per view, so a view rebuilt from the back stack does not keep goods from the
		// old one.
		goodsList = new ArrayList<>();
		winningList = new ArrayList<>();

		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = View.inflate(getActivity(), R.layout.home_pager_heard_fragment, null);
		refreshLayout.setLoadingLayout(loadingLayout); // 设置加载更多的布局
		headerItemView = View.inflate(getActivity(), R.layout.home_page_header_item, null);
		// Both headers go in here, before handleGoodsList first sets an adapter on the list.
		goodsListView.addHeaderView(headerView);
		goodsListView.addHeaderView(headerItemView);
		centerOptionText.setText(R.string.home_page_name); // 设置主页标题
		rightOptionText.setVisibility(View.GONE); // 隐藏右边的按钮
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);

		// 设置多种颜色交替进度条
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light
		);

		// Runs last because it looks up views inside headerView and headerItemView inflated above.
		findViews();
	}

	/**
	 * 获取首页主要信息，网络请求
	 */
	private void requestHomeInfo() {
		// The dialog stays up while the home request and the chained goods request run; it is
		// dismissed by the goods response or by either error path.
		DialogUtils.showProcessDialog();
		// The home info call always asks for page "0"; paging applies only to the goods list.
		OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/index/gethomeinfo")
				.addParams("Page", "0")
				.addParams("userID", UserInfo.getInstance().getUserId())
				.addParams("version", "6")
				.addParams("Vsion", "11")
				.build()
				.execute(new HomePageBeanCallback() {

					@Override
					public void onResponse(Object response, int id) {
						handleHomeInfo((HomePageBean) response, id);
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

					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed request stops the refresh spinner, drops the dialog and shows
						// the error layout, whose reload button repeats the home request.
						refreshLayout.setRefreshing(false);
						DialogUtils.dismissProcessDialog();
						loadingWrongLayout.setVisibility(View.VISIBLE);
					}

					public void handleHomeInfo(HomePageBean response, int id) {
						// The page left its activity before the answer came: nothing to show.
						if (getActivity() == null) {
							return;
						}
						loadingWrongLayout.setVisibility(View.GONE);
						// Only result code "1" counts as success; any other code shows the
						// server's message in a dialog and skips the goods request.
						if (response.getResultCode().equals("1")) {
							homePageBean = response;
							bannerList = homePageBean.getBannerList();
							winningList = homePageBean.getWinningData();
							// Banners are built before the activity and wait-win sections so the
							// carousel starts with the first successful answer.
							setBanners(bannerList);

							activityList = homePageBean.getActivity();

							// With at least one activity, its first entry's start time sets the
							// head countdown; e.g. now 10:00:00 and start 10:30:00 gives 1,800,000
							// ms, assuming getTimeDifference returns milliseconds as the item
							// countdowns' one-hour check implies.
							if (activityList.size() != 0) {
								startTime = activityList.get(0).getStartTime();
								countdownLayout.setVisibility(View.VISIBLE);
								countdownNameText.setText(activityList.get(0).getTitle());
								dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								currentDate = new Date(System.currentTimeMillis());//获取当前时间
								currentTimeText = dateFormat.format(currentDate);

								// onEnd uses this tag to hide the activity row when the countdown
								// finishes.
								headCountdownView.setTag("main_head_countdown");
								headCountdownView.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
							}

							waitwinList = homePageBean.getWaitwinList();
							refreshWaitwinItems();

							refreshLayout.setRefreshing(false); // 刷新完成
							// The spinner stops here, but isRefreshing stays set until the goods
							// response has replaced the list.
							requestGoodsList();

						} else {
							refreshLayout.setRefreshing(false); // 刷新完成
							DialogUtils.dismissProcessDialog();
							DialogUtils.showOneButtonFinishDialog(response.getResultMessage(), null);
						}
					}
				});
	}

	/**
	 * 获取首页商品列表，网络请求
	 */
	private void requestGoodsList() {
		// Sends the current page and tab; the response either replaces goodsList (after a refresh)
		// or is appended to it (after a load-more).
		OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/index/get-difference-data")
				.addParams("Page", pageNumber + "")
				.addParams("Type", goodsType)
				.addParams("userID", UserInfo.getInstance().getUserId())
				.addParams("Vsion", "11")
				.build()
				.execute(new HomePageListDetilsBeanCallback() {

					@Override
					public void onResponse(Object response, int id) {
						handleGoodsList((HomePageListDetilsBean) response, id);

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

					@Override
					public void onError(Call call, Exception e, int id) {
						refreshLayout.setRefreshing(false);
						DialogUtils.dismissProcessDialog();
						loadingWrongLayout.setVisibility(View.VISIBLE);
					}

					public void handleGoodsList(HomePageListDetilsBean response, int id) {
						// The page left its activity before the answer came: nothing to show.
						if (getActivity() == null) {
							return;
						}
						loadingWrongLayout.setVisibility(View.GONE);
						if (response.getResultCode().equals("1")) {

							// A refresh, a tab switch or a reload clears the old goods first; a
							// load-more leaves isRefreshing false and appends.
							if (isRefreshing) {
								goodsList.clear();
								isRefreshing = false;// 重置信号
							}

							goodsList.addAll(response.getGoodsList());
							// The adapter is created once per view and bound to goodsList. Later
							// responses hand it the same list through setItems.
							if (!isFirstLoad && goodsListAdapter != null) {
								// setItems gets the same list object the adapter was built with,
								// now holding the new entries.
								goodsListAdapter.setItems(goodsList);
							} else {
								isFirstLoad = false;
								goodsListAdapter = new GoodsListAdapter(context, goodsList);
								goodsListView.setAdapter(goodsListAdapter);
							}

							DialogUtils.dismissProcessDialog();

							// 有中奖数据、已登录且不是刷新时，弹出中奖弹窗
							if (!CommonUtils.isEmpty(winningList) && winningList.size() != 0 && AppConstants.winDialogPending
									&& BaseAplication.getInstance().isLoggedIn() && !isRefreshing) {
								// The flag is cleared before showing, so the dialog appears once
								// until other code sets the flag again.
								AppConstants.winDialogPending = false;
								DialogUtils.showWinDialog(winningList.get(0).getPic(),
										winningList.get(0).getQishu(),
										winningList.get(0).getGoodsName(),
										new View.OnClickListener() { // 点击弹窗跳转

											@Override
											public void onClick(View v) {
												// Opens the page for the first winning entry,
												// passing its winId.
												Intent intent = new Intent(getActivity(), HomepageWebviewAdress.class);
												intent.putExtra("winId", winningList.get(0).getWinId());
												startActivity(intent);
											}
										});
							}

							// 标记为真时显示对话框并重置标记
							if (AppConstants.noticeDialogPending) {
								// The notice dialog is shown at most once per time the static flag
								// is set.
								new NoticeDialog(getActivity()).show();
								AppConstants.noticeDialogPending = false;
							}
						} else {
							// On a non-success code the list is left unchanged and isRefreshing
							// stays set, so the next successful response still replaces the list.
							refreshLayout.setRefreshing(false); // 刷新完成
							DialogUtils.dismissProcessDialog();
						}
					}
				});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Tab 1 pages from 0 while tabs 2 and 3 page from 1; the filter flags set by the tab
		// clicks tell which base to use.
		if (!receivableFilter && !nonPaymentFilter) {

			pageNumber = 0;
		} else {
			pageNumber = 1;
		}
		// Without a network the refresh ends at once and the flag is reset so a later load-more
		// appends.
		if (!NetworkUtils.isNetworkAvailable()) {
			loadingWrongLayout.setVisibility(View.VISIBLE);
			refreshLayout.setRefreshing(false);
			isRefreshing = false;
		} else {
			// Refresh reloads the home header too; the goods list follows from handleHomeInfo.
			requestHomeInfo();
		}
	}

	@Override
	public void onLoadMore() {
		// The load-more runs two seconds after the callback fires.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!NetworkUtils.isNetworkAvailable()) {
					loadingWrongLayout.setVisibility(View.VISIBLE);
					refreshLayout.setLoading(false);
				} else {
					// The page advances only when a request is actually sent.
					pageNumber++;
					requestGoodsList();
					// The loading footer is hidden as soon as the request is sent, not when its
					// answer arrives.
					refreshLayout.setLoading(false);
				}
			}
		}, 2000);
	}

	/**
	 * 查找首页主要组件
	 */
	private void findViews() {
		// 最上面的图片轮播组件
		topViewPager = (ViewPager) headerView.findViewById(R.id.vp_home_page_top);
		// Header views are looked up in the two inflated headers, while the second tab set was
		// already injected from topView.
		pointGroup = (LinearLayout) headerView.findViewById(R.id.home_page_point_group);
		topLayout = (RelativeLayout) headerView.findViewById(R.id.rl_home_page_top);
		// 快将开奖
		willOpenLayout = (RelativeLayout) headerView.findViewById(R.id.rl_will_open);
		item1Layout = (LinearLayout) headerView.findViewById(R.id.ll_item1);
		item2Layout = (LinearLayout) headerView.findViewById(R.id.ll_item2);
		item3Layout = (LinearLayout) headerView.findViewById(R.id.ll_item3);

		divider1 = headerView.findViewById(R.id.diver);
		divider3 = headerView.findViewById(R.id.diver3);
		divider4 = headerView.findViewById(R.id.diver4);

		info1Layout = (LinearLayout) headerView.findViewById(R.id.rl_home_information_1);
		info2Layout = (LinearLayout) headerView.findViewById(R.id.rl_home_information_2);
		info3Layout = (LinearLayout) headerView.findViewById(R.id.rl_home_information_3);
		info4Layout = (LinearLayout) headerView.findViewById(R.id.rl_home_information_4);

		// 顶部活动倒计时
		countdownNameText = (TextView) headerView.findViewById(R.id.tv_head_coutrdown_name);
		headCountdownText = (TextView) headerView.findViewById(R.id.tv_head_coutrdown);
		notReceivableRadio = (RadioButton) headerItemView.findViewById(R.id.rb_my_money_indent_not_receivable);
		receivedRadio = (RadioButton) headerItemView.findViewById(R.id.rb_my_money_indent_receivabled);
		nonPaymentRadio = (RadioButton) headerItemView.findViewById(R.id.rb_my_money_indent_non_payment);
		headCountdownView = (CountdownView) headerView.findViewById(R.id.tv_timer);

		goShowLayout = (LinearLayout) headerView.findViewById(R.id.ll_go_show);
		countdownLayout = (RelativeLayout) headerView.findViewById(R.id.rl_home_page_coutdown);
		// The custom font applies only to the activity countdown's title and time text.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RTWSYueGoG0v1-Regular.ttf");
		countdownNameText.setTypeface(typeface);
		headCountdownText.setTypeface(typeface);

		item1Image = (ImageView) headerView.findViewById(R.id.image_show_item1);
		item2Image = (ImageView) headerView.findViewById(R.id.image_show_item2);
		item3Image = (ImageView) headerView.findViewById(R.id.image_show_item3);
		item1NameText = (TextView) headerView.findViewById(R.id.tv_show_item1_name);
		item2NameText = (TextView) headerView.findViewById(R.id.tv_show_item2_name);
		item3NameText = (TextView) headerView.findViewById(R.id.tv_show_item3_name);

		// 快将开奖倒计时
		item1Countdown = (CountdownView) headerView.findViewById(R.id.tv_item1_timer);
		item2Countdown = (CountdownView) headerView.findViewById(R.id.tv_item2_timer);
		item3Countdown = (CountdownView) headerView.findViewById(R.id.tv_item3_timer);
		// All four countdowns report to onEnd, which tells them apart by the tags set before each
		// start.
		item1Countdown.setOnCountdownEndListener(this);
		item2Countdown.setOnCountdownEndListener(this);
		item3Countdown.setOnCountdownEndListener(this);
		headCountdownView.setOnCountdownEndListener(this);

		item1PublishText = (TextView) headerView.findViewById(R.id.tv_item1_timer_publish);
		item2PublishText = (TextView) headerView.findViewById(R.id.tv_item2_timer_publish);
		item3PublishText = (TextView) headerView.findViewById(R.id.tv_item3_timer_publish);
		// Both tab sets start with tab 1 highlighted, matching goodsType's initial "1".
		notReceivableRadio.setClickable(true);
		notReceivableRadio.setTextColor(getResources().getColor(R.color.text_yellow));
		notReceivableRadio.setBackgroundResource(R.drawable.home_page_choose);
		notReceivableRadio2.setClickable(true);
		notReceivableRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
		notReceivableRadio2.setBackgroundResource(R.drawable.home_page_choose);
	}

	/**
	 * 添加各个物体的监听事件
	 */
	private void addClick() {
		// One shared listener handles every click and dispatches on the view id.
		info1Layout.setOnClickListener(itemClickListener);
		info2Layout.setOnClickListener(itemClickListener);
		info3Layout.setOnClickListener(itemClickListener);
		info4Layout.setOnClickListener(itemClickListener);

		notReceivableRadio.setOnClickListener(itemClickListener);
		receivedRadio.setOnClickListener(itemClickListener);
		nonPaymentRadio.setOnClickListener(itemClickListener);
		unLoginRedPacketLayout.setOnClickListener(itemClickListener);

		item1Layout.setOnClickListener(itemClickListener);
		item2Layout.setOnClickListener(itemClickListener);
		item3Layout.setOnClickListener(itemClickListener);
		closeButton.setOnClickListener(itemClickListener);
		goLoginButton.setOnClickListener(itemClickListener);
		notReceivableRadio2.setOnClickListener(itemClickListener);
		receivedRadio2.setOnClickListener(itemClickListener);
		nonPaymentRadio2.setOnClickListener(itemClickListener);
		reloadButton.setOnClickListener(itemClickListener);
		goShowLayout.setOnClickListener(itemClickListener);

		// refreshLayout decides when productExplainLayout appears; this fragment only toggles its
		// visibility.
		refreshLayout.setOnShowItemListener(new RefreshScrollviewLayout.OnShowItemListener() {

			@Override
			public void onShowItem() {
				productExplainLayout.setVisibility(View.VISIBLE);
			}
		});

		refreshLayout.setOnGoneItemListener(new RefreshScrollviewLayout.OnGoneItemListener() {

			@Override
			public void onGoneItem() {
				productExplainLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 点击监听事件
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent serves every case that fills in a target class; the other cases build
			// their own.
			Intent intent = new Intent();
			// Clicks for which CommonUtils.isFastClick returns true are dropped without effect.
			if (!CommonUtils.isFastClick()) {

			switch (v.getId()) {

				case R.id.image:
					// The pager index wraps onto the banner array; e.g. with 3 banners, page 301
					// maps to banner 1.
					int position = topViewPager.getCurrentItem() % bannerUrls.length;
					// The placeholder page of an empty banner list links nowhere.
					if (position >= homePageBean.getBannerList().size()) {
						break;
					}

					intent.setClass(getActivity(), HomeViewpageItem.class);
					intent.putExtra("imgUrl", homePageBean.getBannerList().get(position).getUrl());
					startActivity(intent);

					break;

				// Top set, tab 1: clears both filter flags, highlights this tab in both sets and
				// reloads page 0 of type "1".
				case R.id.rb_my_money_indent_not_receivable:
					receivableFilter = false;
					nonPaymentFilter = false;
					resetTopTabsColor();
					resetBottomTabsColor();
					notReceivableRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					notReceivableRadio.setBackgroundResource(R.drawable.home_page_choose);
					notReceivableRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					notReceivableRadio2.setBackgroundResource(R.drawable.home_page_choose);

					// Without a network only the highlight and filter flags change; goodsType and
					// pageNumber keep their old values.
					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "1";
						pageNumber = 0;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

				// Tab 2 loads type "2" starting from page 1, and its filter flag makes onRefresh
				// use page 1 too.
				case R.id.rb_my_money_indent_receivabled:
					receivableFilter = true;
					resetTopTabsColor();
					resetBottomTabsColor();
					receivedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					receivedRadio.setBackgroundResource(R.drawable.home_page_choose);
					receivedRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					receivedRadio2.setBackgroundResource(R.drawable.home_page_choose);

					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "2";
						pageNumber = 1;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

				// Tab 3 loads type "3" from page 1, the same way as tab 2.
				case R.id.rb_my_money_indent_non_payment:
					nonPaymentFilter = true;
					resetTopTabsColor();
					resetBottomTabsColor();
					nonPaymentRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					nonPaymentRadio.setBackgroundResource(R.drawable.home_page_choose);
					nonPaymentRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					nonPaymentRadio2.setBackgroundResource(R.drawable.home_page_choose);

					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "3";
						pageNumber = 1;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

				// Each information row opens its own web page activity with no extras.
				case R.id.rl_home_information_1:
					intent.setClass(getActivity(), HomepageWebviewPast.class);
					startActivity(intent);
					break;
				case R.id.rl_home_information_2:
					intent.setClass(getActivity(), HomepageWebviewNew.class);
					startActivity(intent);
					break;
				case R.id.rl_home_information_3:
					intent.setClass(getActivity(), HomepageWebviewFriend.class);
					startActivity(intent);
					break;
				case R.id.rl_home_information_4:
					intent.setClass(getActivity(), HomepageWebviewQuestion.class);
					startActivity(intent);
					break;
				case R.id.ll_go_show:
					Intent sharePublishedIntent = new Intent(getActivity(), PublishedActivity.class);
					startActivity(sharePublishedIntent);
					break;
				// The three wait-win items open product details for entries 0, 1 and 2; their
				// layouts are only visible when that entry exists.
				case R.id.ll_item1:

					intent.setClass(context, ProductDetailsActivity1.class);
					intent.putExtra("GoodsId", waitwinList.get(0).getGoodsId());
					intent.putExtra("Qishu", waitwinList.get(0).getPeriods());
					intent.putExtra("Type", "0");

					startActivity(intent);
					break;
				case R.id.ll_item2:

					intent.setClass(context, ProductDetailsActivity1.class);
					intent.putExtra("GoodsId", waitwinList.get(1).getGoodsId());
					intent.putExtra("Qishu", waitwinList.get(1).getPeriods());
					intent.putExtra("Type", "0");

					startActivity(intent);
					break;
				case R.id.ll_item3:

					intent.setClass(context, ProductDetailsActivity1.class);
					intent.putExtra("GoodsId", waitwinList.get(2).getGoodsId());
					intent.putExtra("Qishu", waitwinList.get(2).getPeriods());
					intent.putExtra("Type", "0");

					startActivity(intent);
					break;

				// Reload repeats the full home request; isRefreshing makes the goods response
				// replace the list and lets setBanners update an existing carousel.
				case R.id.btn_reloading:
					if (!NetworkUtils.isNetworkAvailable()) {
						ToastUtils.showToast("请检查您的网络");
					} else {
						isRefreshing = true;
						requestHomeInfo();
					}
					break;

				case R.id.btn_go_login:
					startActivity(new Intent(getActivity(), LoginActivity.class));
					break;

				case R.id.btn_closed:
					unLoginRedPacketLayout.setVisibility(View.GONE);
					break;

				// The second tab set repeats the first set's three cases so both stay in step
				// whichever is tapped.
				case R.id.rb_my_money_indent_not_receivable2:
					receivableFilter = false;
					nonPaymentFilter = false;
					resetTopTabsColor();
					resetBottomTabsColor();
					notReceivableRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					notReceivableRadio.setBackgroundResource(R.drawable.home_page_choose);
					notReceivableRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					notReceivableRadio2.setBackgroundResource(R.drawable.home_page_choose);

					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "1";
						pageNumber = 0;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

				case R.id.rb_my_money_indent_receivabled2:
					receivableFilter = true;
					resetTopTabsColor();
					resetBottomTabsColor();
					receivedRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					receivedRadio.setBackgroundResource(R.drawable.home_page_choose);
					receivedRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					receivedRadio2.setBackgroundResource(R.drawable.home_page_choose);

					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "2";
						pageNumber = 1;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

				case R.id.rb_my_money_indent_non_payment2:
					nonPaymentFilter = true;
					resetTopTabsColor();
					resetBottomTabsColor();
					nonPaymentRadio.setTextColor(getResources().getColor(R.color.text_yellow));
					nonPaymentRadio.setBackgroundResource(R.drawable.home_page_choose);
					nonPaymentRadio2.setTextColor(getResources().getColor(R.color.text_yellow));
					nonPaymentRadio2.setBackgroundResource(R.drawable.home_page_choose);

					if (!NetworkUtils.isNetworkAvailable()) {
						loadingWrongLayout.setVisibility(View.VISIBLE);
					} else {
						goodsType = "3";
						pageNumber = 1;
						isRefreshing = true;
						DialogUtils.showProcessDialog();
						requestGoodsList();
					}
					break;

			}
		}
	}
	};

	/**
	 * 倒计时结束时，根据标签通知界面更新
	 */
	@Override
	public void onEnd(CountdownView cv) {
		// Maps the finished countdown's tag to a message code: head 1, items 2 to 4; a view
		// without a tag throws on toString and the catch swallows it.
		try {
			countdownMessage = new Message();
			if (cv.getTag().toString().equals("main_head_countdown")) {
				countdownMessage.what = 1;
				countdownHandler.sendMessage(countdownMessage);
			} else if (cv.getTag().toString().equals("main_item1")) {
				countdownMessage.what = 2;
				countdownHandler.sendMessage(countdownMessage);
			} else if (cv.getTag().toString().equals("main_item2")) {
				countdownMessage.what = 3;
				countdownHandler.sendMessage(countdownMessage);
			} else if (cv.getTag().toString().equals("main_item3")) {
				countdownMessage.what = 4;
				countdownHandler.sendMessage(countdownMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the countdown-end changes that onEnd posts as message codes.
	 */
	public Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The activity countdown row is hidden once it reaches zero.
				case 1:
					countdownLayout.setVisibility(View.GONE);
					break;
				// Items 2 to 4 swap their countdown for the fixed published text.
				case 2:
					item1Countdown.setVisibility(View.GONE);
					item1PublishText.setVisibility(View.VISIBLE);
					item1PublishText.setText("已揭晓");
					break;
				case 3:
					item2Countdown.setVisibility(View.GONE);
					item2PublishText.setVisibility(View.VISIBLE);
					item2PublishText.setText("已揭晓");
					break;
				case 4:
					item3Countdown.setVisibility(View.GONE);
					item3PublishText.setVisibility(View.VISIBLE);
					item3PublishText.setText("已揭晓");
					break;
			}
		}
	};

	// ************banner轮播图代码**********************
	private Timer bannerTimer = null;
	/**
	 * Image URLs for the carousel; it always holds at least one slot, so the modulo in the click
	 * handler and in instantiateItem never divides by zero.
	 */
	private String[] bannerUrls;
	private boolean bannerStarted = false;

	/**
	 * Copies each banner's image URL into bannerUrls; e.g. 3 banners give a 3-entry array.
	 */
	private void setBanners(List<HomePageBean.BannerListEntity> bannerList) {
		if (bannerList.size() != 0) {
			bannerUrls = new String[bannerList.size()];
			for (int i = 0; i < bannerList.size(); i++) {
				bannerUrls[i] = bannerList.get(i).getImg();
			}
		} else {
			// An empty banner list still yields a one-slot array holding null, so the pager has
			// one page and one dot.
			bannerUrls = new String[1];
		}

		// 轮播图尚未初始化时（例如首次加载失败后刷新），仍需完整初始化
		if (isRefreshing && bannerAdapter != null) {
			// During a refresh with an existing carousel only the image array is swapped; the
			// dots, listeners and timer stay as they are.
			bannerAdapter.updateImages(bannerUrls);
		} else {
			// A first load, or a refresh after the carousel was never built, runs the full setup.
			setupBanner(bannerUrls);
		}

	}

	/**
	 * Builds the dots, creates or refreshes the pager adapter, jumps to a middle page and starts
	 * the auto-advance timer. images is captured by the page listener, so later updateImages calls
	 * do not change the modulo it uses.
	 */
	private void setupBanner(final String[] images) {
		// One dot per entry in bannerUrls, the first one lit.
		addPointViews();

		displayOptions = ImageLoaderHelper.getDisplayOptions();
		imageLoader = ImageLoader.getInstance();
		if (bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter(images);
			topViewPager.setAdapter(bannerAdapter);
		} else {
			bannerAdapter.notifyDataSetChanged();
		}

		// Starting at a large multiple of the image count lets the user swipe backward, and page
		// index 0 mod count lines up with the lit first dot; e.g. 3 images start at page 300.
		int startItem = !CommonUtils.isEmpty(images) ? images.length * 100 : 500;
		// The change listener is attached after this jump, so the jump fires no onPageSelected and
		// the first dot stays as addPointViews lit it.
		topViewPager.setCurrentItem(startItem, true);

		// Pull-to-refresh is disabled while a finger is on the carousel and enabled again on
		// ACTION_UP; returning false leaves the touch to the pager.
		topViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				refreshLayout.setEnabled(false);
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						refreshLayout.setEnabled(true);
						break;
				}
				return false;
			}
		});

		// onPageSelected moves the highlighted dot from currentPointIndex to the new page's dot. The
		// other two overrides are empty.
		topViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int newPoint = position % images.length; // 取余得到对应指示点的索引
				pointGroup.getChildAt(newPoint).setEnabled(true);
				pointGroup.getChildAt(newPoint).setBackgroundResource(R.drawable.point_on_point);
				// The previously lit dot is turned off after the new one is lit, so the dots stay
				// right even when both are the same dot.
				pointGroup.getChildAt(currentPointIndex).setEnabled(false);
				pointGroup.getChildAt(currentPointIndex).setBackgroundResource(R.drawable.point_nomal);
				currentPointIndex = newPoint;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		bannerStarted = true;
		// Each call schedules another repeating task on the shared timer.
		startBannerTimer();

	}

	/**
	 * 首页顶部轮播图适配器
	 */
	private class BannerPagerAdapter extends PagerAdapter {
		/**
		 * The adapter's own copy of the URL array, replaced by updateImages.
		 */
		private String[] bannerUrls;
		private LayoutInflater inflater;

		BannerPagerAdapter(String[] images) {
			this.bannerUrls = images;
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A near-endless page count makes the carousel wrap; pages map back to images by
			// position modulo the array length.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Swaps the image array and asks the pager to refresh its pages.
		 */
		public void updateImages(String[] bannerUrls) {
			this.bannerUrls = bannerUrls;
			super.notifyDataSetChanged();
		}

		/**
		 * Left empty, so this overload does nothing when a pager update ends.
		 */
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key returned by instantiateItem, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates its own item layout and sends image clicks to the shared
			// listener, which opens the banner's link.
			View imageLayout = inflater.inflate(R.layout.home_page_top_item, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setOnClickListener(itemClickListener);

			// The page position wraps onto the array; e.g. position 302 with 3 URLs loads URL 2.
			imageLoader.displayImage(bannerUrls[position % bannerUrls.length], imageView, displayOptions,
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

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
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						}

					});

			// Returning the view as the key is what isViewFromObject's identity check expects.
			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}

	/**
	 * Adds one dot per banner URL with a 6-pixel right margin; the dots are never removed here, so
	 * each full setup on the same view adds another set.
	 */
	private void addPointViews() {
		// 添加轮播指示点
		for (int i = 0; i < bannerUrls.length; i++) {
			// Dots are created with the current activity from the application object rather than
			// this fragment's context.
			ImageView image = new ImageView(BaseAplication.getInstance().getCurrentActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.rightMargin = 6; // 每个小图标之间是间隔6个像素
			image.setLayoutParams(param);
			if (i == 0) { // 第一个指示点为选中状态
				image.setBackgroundResource(R.drawable.point_on_point);
			} else {
				image.setBackgroundResource(R.drawable.point_nomal);
			}
			pointGroup.addView(image);
		}
	}

	/**
	 * A daemon timer fires 1 s after start and then every 3 s; each tick posts message 1 because
	 * views may only be changed on the handler's thread, not the timer thread.
	 */
	public void startBannerTimer() {
		if (bannerTimer == null) {
			bannerTimer = new Timer(true);
		}
		bannerTimer.schedule(new TimerTask() {
			public void run() {
				bannerHandler.sendEmptyMessage(1);
			}
		}, 1000, 3000);
	}

	/**
	 * Cancelling also drops all scheduled tasks, and nulling lets the next start create a new
	 * timer.
	 */
	public void stopBannerTimer() {
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
	}

	/**
	 * Moves the carousel one page forward without animation on each timer tick; the message code
	 * is not checked.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			topViewPager.setCurrentItem(topViewPager.getCurrentItem() + 1, false); // 无动画切换到下一页
		}
	};

	// ************banner轮播图代码结束**********************

	/**
	 * 快要开奖组件刷新
	 */
	private void refreshWaitwinItems() {
		// Chooses the layout by list size: 0 hides the section, 1 to 3 show that many items, and
		// any other size leaves the section as it was.
		if (waitwinList.size() == 0) {
			willOpenLayout.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
		} else if (waitwinList.size() == 1) {
			// Mode 1 shows the section with every item hidden, so the lines below reveal only the
			// items that exist.
			setItemsVisibility(1);
			item1Layout.setVisibility(View.VISIBLE);
			Glide.with(context).load(waitwinList.get(0).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item1Image);
			// Item titles combine the period number and the goods name inside fixed label text.
			item1NameText.setText("第" + waitwinList.get(0).getPeriods() + "期" + waitwinList.get(0).getGoodsName());
			// Status "0" shows the entry's time text in place of a countdown; any other status
			// starts a countdown to that time.
			if (waitwinList.get(0).getStatus().equals("0")) {
				item1Countdown.setVisibility(View.GONE);
				item1PublishText.setVisibility(View.VISIBLE);
				item1PublishText.setText(waitwinList.get(0).getWaitwin_time());
			} else {
				item1Countdown.setVisibility(View.VISIBLE);
				item1PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(0).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);

				item1Countdown.setTag("main_item1");
				// Hours are shown only when the countdown is at least one hour (3,600,000 ms);
				// e.g. 90 minutes (5,400,000 ms) shows hours, 45 minutes (2,700,000 ms) does not.
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item1Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item1Countdown.dynamicShow(configBuilder.build());
				}

				// The difference is computed again here, so it runs from a few moments later than
				// the value used for the hour check.
				item1Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}
		} else if (waitwinList.size() == 2) {
			setItemsVisibility(1);
			item1Layout.setVisibility(View.VISIBLE);
			item2Layout.setVisibility(View.VISIBLE);
			// With two items only the divider between items 1 and 2 is shown; divider4 stays
			// hidden from mode 1.
			divider3.setVisibility(View.VISIBLE);
			Glide.with(context).load(waitwinList.get(0).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item1Image);
			item1NameText.setText("第" + waitwinList.get(0).getPeriods() + "期" + waitwinList.get(0).getGoodsName());
			if (waitwinList.get(0).getStatus().equals("0")) {
				item1Countdown.setVisibility(View.GONE);
				item1PublishText.setVisibility(View.VISIBLE);
				item1PublishText.setText(waitwinList.get(0).getWaitwin_time());
			} else {
				item1Countdown.setVisibility(View.VISIBLE);
				item1PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(0).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);
				item1Countdown.setTag("main_item1");
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item1Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item1Countdown.dynamicShow(configBuilder.build());
				}

				item1Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}
			Glide.with(context).load(waitwinList.get(1).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item2Image);
			item2NameText.setText("第" + waitwinList.get(1).getPeriods() + "期" + waitwinList.get(1).getGoodsName());
			if (waitwinList.get(1).getStatus().equals("0")) {
				item2Countdown.setVisibility(View.GONE);
				item2PublishText.setVisibility(View.VISIBLE);
				item2PublishText.setText(waitwinList.get(1).getWaitwin_time());
			} else {
				item2Countdown.setVisibility(View.VISIBLE);
				item2PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(1).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);

				item2Countdown.setTag("main_item2");
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item2Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item2Countdown.dynamicShow(configBuilder.build());
				}

				item2Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}

		} else if (waitwinList.size() == 3) {
			// Mode 2 shows all three items and both dividers, so no item layout needs to be set
			// here.
			setItemsVisibility(2);

			Glide.with(context).load(waitwinList.get(0).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item1Image);
			item1NameText.setText("第" + waitwinList.get(0).getPeriods() + "期" + waitwinList.get(0).getGoodsName());
			if (waitwinList.get(0).getStatus().equals("0")) {
				item1Countdown.setVisibility(View.GONE);
				item1PublishText.setVisibility(View.VISIBLE);
				item1PublishText.setText(waitwinList.get(0).getWaitwin_time());
			} else {
				item1Countdown.setVisibility(View.VISIBLE);
				item1PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(0).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);

				item1Countdown.setTag("main_item1");
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item1Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item1Countdown.dynamicShow(configBuilder.build());
				}

				item1Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}
			Glide.with(context).load(waitwinList.get(1).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item2Image);
			item2NameText.setText("第" + waitwinList.get(1).getPeriods() + "期" + waitwinList.get(1).getGoodsName());
			if (waitwinList.get(1).getStatus().equals("0")) {
				item2Countdown.setVisibility(View.GONE);
				item2PublishText.setVisibility(View.VISIBLE);
				item2PublishText.setText(waitwinList.get(1).getWaitwin_time());
			} else {
				item2Countdown.setVisibility(View.VISIBLE);
				item2PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(1).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);

				item2Countdown.setTag("main_item2");
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item2Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item2Countdown.dynamicShow(configBuilder.build());
				}

				item2Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}
			Glide.with(context).load(waitwinList.get(2).getGoodsPic())
					.animate(R.anim.item_alpha_in)
					.placeholder(R.drawable.my_page_loading)
					.error(R.drawable.my_page_loading)
					.into(item3Image);
			item3NameText.setText("第" + waitwinList.get(2).getPeriods() + "期" + waitwinList.get(2).getGoodsName());
			if (waitwinList.get(2).getStatus().equals("0")) {
				item3Countdown.setVisibility(View.GONE);
				item3PublishText.setVisibility(View.VISIBLE);
				item3PublishText.setText(waitwinList.get(2).getWaitwin_time());
			} else {
				item3Countdown.setVisibility(View.VISIBLE);
				item3PublishText.setVisibility(View.GONE);

				startTime = waitwinList.get(2).getWaitwin_time();
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				currentDate = new Date(System.currentTimeMillis());//获取当前时间
				currentTimeText = dateFormat.format(currentDate);

				item3Countdown.setTag("main_item3");
				if (CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime) >= 60 * 60 * 1000) {

					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(true);
					item3Countdown.dynamicShow(configBuilder.build());

				} else {
					DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
					configBuilder.setShowHour(false);
					item3Countdown.dynamicShow(configBuilder.build());
				}

				item3Countdown.start(CountdownTimeCalculator.getTimeDifference(currentTimeText, startTime));
			}
		}
	}

	/**
	 * 快要开奖组件显示设置
	 *
	 * @param type 1是先隐藏全部条目，2是显示全部3个条目
	 */
	private void setItemsVisibility(int type) {
		// Mode 1 shows the section with all items and inner dividers hidden; mode 2 shows
		// everything; any other value changes nothing.
		if (type == 1) {
			divider1.setVisibility(View.VISIBLE);
			willOpenLayout.setVisibility(View.VISIBLE);
			item1Layout.setVisibility(View.GONE);
			item2Layout.setVisibility(View.GONE);
			item3Layout.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);

		} else if (type == 2) {
			divider1.setVisibility(View.VISIBLE);
			willOpenLayout.setVisibility(View.VISIBLE);
			item1Layout.setVisibility(View.VISIBLE);
			item2Layout.setVisibility(View.VISIBLE);
			item3Layout.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			divider4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets per-view state so a view rebuilt later, e.g. from the back stack, gets its own banner
	 * adapter, dots, timer and goods adapter.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isRefreshing = false;
		// The fragment's next view (e.g. back from the back stack) gets its own banner adapter, dots,
		// timer and goods adapter.
		stopBannerTimer();
		// With the adapter null, setBanners takes the full-setup path on the next view even if
		// isRefreshing is set.
		bannerAdapter = null;
		currentPointIndex = 0;
		isFirstLoad = true;
	}

	/**
	 * Stops the carousel timer and the refresh spinner when the fragment itself is destroyed.
	 */
	@Override
	public void onDestroy() {
		stopBannerTimer();
		bannerStarted = false;
		refreshLayout.setRefreshing(false);
		super.onDestroy();
	}

	/**
	 * Set by the tab clicks and read only by onRefresh to choose page 0 or page 1.
	 */
	private boolean receivableFilter;
	private boolean nonPaymentFilter;

	/**
	 * Checked on every resume, so returning logged in from LoginActivity hides the red-packet
	 * overlay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!BaseAplication.getInstance().isLoggedIn()) {
			unLoginRedPacketLayout.setVisibility(View.VISIBLE);
		} else {
			unLoginRedPacketLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts all three header tabs in the unselected style of grey text on a transparent background;
	 * callers then highlight one tab.
	 */
	private void resetTopTabsColor() {
		notReceivableRadio.setTextColor(Color.parseColor("#565656"));
		notReceivableRadio.setBackgroundResource(R.color.transparent);
		receivedRadio.setTextColor(Color.parseColor("#565656"));
		receivedRadio.setBackgroundResource(R.color.transparent);
		nonPaymentRadio.setTextColor(Color.parseColor("#565656"));
		nonPaymentRadio.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Same reset for the second tab set, so both sets show the same selection.
	 */
	private void resetBottomTabsColor() {
		notReceivableRadio2.setTextColor(Color.parseColor("#565656"));
		notReceivableRadio2.setBackgroundResource(R.color.transparent);
		receivedRadio2.setTextColor(Color.parseColor("#565656"));
		receivedRadio2.setBackgroundResource(R.color.transparent);
		nonPaymentRadio2.setTextColor(Color.parseColor("#565656"));
		nonPaymentRadio2.setBackgroundResource(R.color.transparent);
	}
}
