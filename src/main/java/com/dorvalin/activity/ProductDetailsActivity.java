/*
 * Shows one product's details screen. It posts the goods id from the launching intent to the
 * goods-detail endpoint and parses the reply with Gson. On a success code with carousel pictures
 * it builds an endlessly looping image pager with one indicator dot per picture. A timer ticks
 * every three seconds into a main-thread handler that advances the pager, and onDestroy cancels
 * that timer. Tapping the buy bar opens a bottom popup where an amount is stepped by two and
 * passed to NowIndianaActivity. Pull-to-refresh is disabled while the pager is touched, so
 * horizontal swipes are not read as refresh gestures.
 */
package com.dorvalin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorvalin.R;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.beans.ProductDetailsBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;
import com.dorvalin.utils.ImageLoaderHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductDetailsActivity extends BaseActivity {


    private boolean running = false;
    //自动轮播条显示的索引
    private int pageIndex;
    /**
     * Null until startAutoScroll first runs, and null again after stopAutoScroll, because a
     * cancelled Timer cannot accept new tasks and has to be replaced.
     */
    private Timer timer = null;
    @ViewInject(R.id.vp_home_page_top)
    private ViewPager viewPager;
    @ViewInject(R.id.home_page_point_group)
    private LinearLayout pointGroup;
    /**
     * Cleared while a finger is down or moving on the refresh layout, and set again when it lifts.
     */
    private Boolean touchEnabled = true;
    //    返回按钮
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_pop_select_number)
    private TextView numberText;
    @ViewInject(R.id.tv_pop_select2)
    private TextView selectText;
    private TextView plusView;
    private TextView lessView;
    private TextView closeView;
    private TextView selectButton;

    /**
     * Built lazily on the first buy tap and reused afterwards, so initPop wires the popup's
     * listeners only once.
     */
    private PopupWindow popupWindow;
    private LayoutInflater inflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Created once by setupPager; later carousel data goes through setData when refreshPending is
     * set.
     */
    private ImagePagerAdapter pagerAdapter;


    @ViewInject(R.id.rl_product_details_buy)
    private RelativeLayout buyLayout;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;



    //    轮播条图片的url集合
    private String[] picUrls;
    private List<String> carouselPics;
    //    其中点的下标
    protected int currentPoint;
    /**
     * When true, showCarousel feeds the existing adapter instead of building the pager, so it can
     * only be true once pagerAdapter exists.
     */
    private boolean refreshPending = false;
    @ViewInject(R.id.refresh_root)
    private SwipeRefreshLayout refreshLayout;

    private ProductDetailsBean detailsBean;
    private ProductDetailsBean.GoodsBean goodsBean;
    /**
     * Amount chosen in the popup; it starts at 2 and the buttons only move it by 2, so it stays
     * even and the minus button holds it at 0.
     */
    int quantity = 2;
    View.OnClickListener noopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Shared by the back arrow, the buy bar and every carousel image; isFastClick drops rapid
     * repeat taps, and image taps reach the default branch and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.rl_product_details_buy:
                        // showAtLocation only uses the anchor for its window, so the back arrow
                        // serves while the popup itself is placed at the screen bottom.
                        showPopupWindow(leftOption);

                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetailsactivity);
        // Injection has to run after setContentView so the annotated fields find their views;
        // initViews and addClick dereference them right after.
        x.view().inject(this);
        initViews();
        addClick();
        loadDetails();
    }

    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        buyLayout.setOnClickListener(clickListener);
    }

    private void initViews() {

        adjustTitleHeight(noticeTitleLayout);


        leftOption.setBackgroundResource(R.drawable.left_arrows);
        // Kept for showPopupWindow, which inflates the popup layout with it.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Returning false only observes the touches, so the refresh layout still handles them as
        // usual.
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchEnabled = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchEnabled = true;
                        break;
                    default:
                        break;

                }

                return false;
            }
        });

    }

    private void loadDetails() {
        // Page is fixed at 1 and userID at 0, so the reply depends only on the goods id taken from
        // the intent.
        final String goodsId = getIntent().getStringExtra("GoodsId");
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/goods/getgoodsdetail");
        params.addBodyParameter("Page", "1");
        params.addBodyParameter("GoodsId", goodsId);
        params.addBodyParameter("userID", "0");
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                onDataLoaded(response);
                Toast.makeText(getApplicationContext(), "" + response, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(HttpException ex) {
                // A failure clears the progress dialog and the refresh spinner so the screen is
                // not left looking busy.
                DialogUtils.dismissProcessDialog();
                refreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a result code of 1 with a non-empty carousel list reaches showCarousel; with any other
     * reply the pager is left as it was.
     */
    protected void onDataLoaded(JSONObject response) {
        DialogUtils.dismissProcessDialog();
        Gson gson = new Gson();
        detailsBean = gson.fromJson(response.toString(), ProductDetailsBean.class);


//        更新轮播图
        if ("1".equals(detailsBean.getResultCode()) && !CommonUtils.isEmpty(detailsBean.getGoods().getCarouselPic())) {
            carouselPics = detailsBean.getGoods().getCarouselPic();


            refreshLayout.setRefreshing(false);


            showCarousel(carouselPics);


        }
    }

    private void showCarousel(List<String> imgUrls) {
        // Copies the list into the array read by the adapter and the dot row; for 3 URLs picUrls
        // has length 3, and index i holds list item i.
        picUrls = new String[imgUrls.size()];
        if (imgUrls.size() != 0) {
            for (int i = 0; i < imgUrls.size(); i++) {
                picUrls[i] = imgUrls.get(i);
            }
        }
        if (refreshPending) {
            refreshLayout.setRefreshing(false);
            pagerAdapter.setData(picUrls);
        } else {
            setupPager(picUrls);
        }

    }

    /**
     * Builds the dots, fetches the loader and options that instantiateItem reads, sets the
     * adapter, positions the pager and starts the timer; the loader fields must be set before the
     * adapter makes its first page.
     */
    private void setupPager(final String[] picUrls) {
        addPointViews();
        displayOptions = ImageLoaderHelper.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();
        if (pagerAdapter == null) {
            pagerAdapter = new ImagePagerAdapter(picUrls);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // 注意，这里一定要让position等于数据条数的整数倍，否则，在刚进入时，会看到第一张图片和最后一张图片交替
        int initIndex = !CommonUtils.isEmpty(picUrls) ? picUrls.length * 100 : 500;
        viewPager.setCurrentItem(initIndex, true);

        // Disables pull-to-refresh from the first touch on the pager until the finger lifts;
        // returning false leaves the swipe itself to the pager.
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
                // ViewPager选中管理，顺便解决容错
                int target = position % picUrls.length;
                // Maps the endless position back to a picture, so with 4 pictures position 403
                // lights dot 3; the new dot is lit before the dot at currentPoint is dimmed, and
                // currentPoint then moves on.
                pointGroup.getChildAt(target).setEnabled(true);
                pointGroup.getChildAt(target).setBackgroundResource(R.drawable.point_on_point);
                pointGroup.getChildAt(currentPoint).setEnabled(false);
                pointGroup.getChildAt(currentPoint).setBackgroundResource(R.drawable.point_nomal);
                currentPoint = target;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        running = true;

        startAutoScroll();
    }

    /*************************************************************
     * 轮播图论点
     *********************/
    private void addPointViews() {
        // Adds one dot per URL in picUrls, so picUrls has to be set first; only the first dot is
        // drawn lit, matching currentPoint's initial 0 and the start position chosen in
        // setupPager.
        for (int i = 0; i < picUrls.length; i++) {
            ImageView view = new ImageView(BaseAplication.getInstance().getCurrentActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so the 6 px gap does not scale with screen density.
            layoutParams.rightMargin = 6;
            view.setLayoutParams(layoutParams);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.point_on_point);
            } else {
                view.setBackgroundResource(R.drawable.point_nomal);
            }
            pointGroup.addView(view);
        }
    }

    /*****************************************************************
     * viewpager适配器
     *********************/
    private class ImagePagerAdapter extends PagerAdapter {


        /**
         * The adapter's own reference to the URL array; setData replaces it without touching the
         * activity's picUrls field.
         */
        private String[] picUrls;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] picUrls) {
            this.picUrls = picUrls;

            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Reports an effectively endless count so the pager can be swiped either way without
            // reaching an end; instantiateItem folds each position back into picUrls with a
            // modulo.
            return Integer.MAX_VALUE;


        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        public void setData(String[] list) {
            picUrls = list;
            // Swaps in a new URL array and notifies the pager, so pages created from now on use
            // the new array.
            super.notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(ViewGroup container,
                            int position, Object object) {
            // Removes exactly the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The container is passed only for layout params; attach is false because the view is
            // added explicitly below.
            View itemView = inflater.inflate(R.layout.home_page_top_item, view,
                    false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            imageView.setOnClickListener(clickListener);
            // position % length picks the URL, so with 3 URLs position 301 shows index 1;
            // imageLoader and displayOptions are the fields set in setupPager.
            imageLoader.displayImage(picUrls[position % picUrls.length],
                    imageView, displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(
                                String imageUri,
                                View view,
                                FailReason failReason) {
                            switch (failReason.getType()) {
                            }
                        }

                        @Override
                        public void onLoadingComplete(
                                String imageUri,
                                View view,
                                Bitmap loadedImage) {
                        }

                    });
            view.addView(itemView, 0);
            return itemView;
        }

    }

    /*********************************************快速购买********************************************************************************************/
    private void showPopupWindow(View anchorView) {

        // The window is built once and later taps reuse it, so quantity keeps its last value
        // between openings.
        if (popupWindow == null) {
            View contentView = inflater.inflate(R.layout.pop_select_money, null);
            // Height is a fixed 687 pixels rather than a dimension resource, so it does not scale
            // with density.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    687, true);
            initPop(contentView);
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window to half opacity while the popup is up; the dismiss
        // listener set next restores full opacity.
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(new DismissListener());
    }

    public void setWindowAlpha(float alpha) {
        // The alpha only takes effect once the changed attributes are written back with
        // setAttributes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /******************************************
     * PopupWindow消失时触发
     ****************************************/
    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }

    }

    /**********************************************
     * 初始化popup中的控件内容及监听
     *************/
    private void initPop(View view) {
        // Looks the controls up in the inflated popup view, not the activity layout, and replaces
        // the injected numberText and selectText with them so the buttons update the popup's
        // labels.
        closeView = (TextView) view.findViewById(R.id.tv_pop_close);
        selectButton = (TextView) view.findViewById(R.id.tv_pop_select_button);
        lessView = (TextView) view.findViewById(R.id.tv_less);
        plusView = (TextView) view.findViewById(R.id.tv_plus);
        numberText = (TextView) view.findViewById(R.id.tv_pop_select_number);
        selectText = (TextView) view.findViewById(R.id.tv_pop_select2);
        lessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at zero: from 2 one tap gives 0, and further taps keep it at 0.
                if (quantity == 0) {
                    quantity = 0;
                } else {
                    quantity -= 2;
                }
                numberText.setText(quantity + "");
                selectText.setText(quantity + "元");
            }
        });
        plusView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            quantity += 2;
                                            numberText.setText(quantity + "");
                                            selectText.setText(quantity + "元");
                                        }
                                    }
        );
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent();
                // The current amount travels to NowIndianaActivity as the int extra numb;
                // dismissing afterwards also restores the window alpha through DismissListener.
                i.putExtra("numb", quantity);
                i.setClass(ProductDetailsActivity.this, NowIndianaActivity.class);
                startActivity(i);
                popupWindow.dismiss();
            }
        });
    }


    /**********************************************************
     * 开启自动顶部轮播
     **************************************************/
    public void startAutoScroll() {
        if (timer == null) {
            // The timer's thread is a daemon, so it does not keep the process alive; its tasks
            // cannot touch views directly, so they go through the handler.
            timer = new Timer(true);
        }
        // The first tick comes after 1 s, then one every 3 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The message value is not read; any message advances the pager one page.
                handler.sendEmptyMessage(1);
            }
        }, 1000, 3000);
    }

    /**********************************************************
     * 终止自动顶部轮播
     **************************************************/
    public void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /***********************************************
     * 顶部轮播handler
     **********************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created on the main thread along with the activity, so ticks run there; the step has
            // no animation and relies on the huge adapter count for room to keep advancing.
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1, false);
        }
    };

    @Override
    public void onDestroy() {
        running = false;
        // The timer is cancelled here, or its ticks would keep reaching the handler and moving the
        // pager after the activity is gone.
        stopAutoScroll();
        refreshLayout.setRefreshing(false);
        DialogUtils.dismissProcessDialog();
        super.onDestroy();
    }
}
