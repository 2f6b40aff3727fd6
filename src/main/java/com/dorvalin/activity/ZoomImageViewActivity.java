/*
 * Shows a swipeable pager of zoomable images. The pager starts at the index in the "position"
 * extra and shows the URLs in the "carouselPic" extra. initData sets the title bar, back button
 * and tinted status bar. ImagePagerAdapter creates a ZoomImageView per page on demand and loads
 * its URL with Glide. When a page is destroyed, the adapter removes the view and tries to recycle
 * its bitmap.
 */
package com.dorvalin.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorvalin.R;
import com.dorvalin.base.BaseActivity;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.ZoomImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 图片详情，可缩放查看
public class ZoomImageViewActivity extends BaseActivity {

    // 头部标题栏的返回
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;

    // 头部标题栏的标题
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    // 头部布局文件
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleBarLayout;

    @ViewInject(R.id.webview_go_shared)
    private WebView sharedWebView;

    // 承载图片的URLs
    private ArrayList<String> imageUrls;

    // 初始显示图片的position
    private String position;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_view);
        x.view().inject(this);
        initData();
        ViewPager viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
        // The adapter calls size() on this list in getCount, so the "carouselPic" extra must be
        // present.
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
        // The cast applies to density before multiplying, so a density of 2.75 gives 2 * 10 = 20
        // pixels.
        int pagerMargin = (int) getResources().getDisplayMetrics().density * 10;
        viewPager.setPageMargin(pagerMargin);
        // parseInt throws NumberFormatException unless the "position" extra is a decimal integer
        // string.
        viewPager.setCurrentItem(Integer.parseInt(position));
    }

    @Override
    public void setStatusBarColor(int statusColor) {
        // The translucent flag is set only on KitKat and later, but the tint manager is configured
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(statusColor);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets and AND with the complement clears only FLAG_TRANSLUCENT_STATUS, leaving
            // every other window flag unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 初始化数据和标题栏
     */
    private void initData() {
        position = getIntent().getStringExtra("position");
        imageUrls = new ArrayList<>();
        imageUrls = getIntent().getStringArrayListExtra("carouselPic");
        adjustTitleHeight(titleBarLayout);

        titleView.setText("图片详情");
        backOption.setBackgroundResource(R.drawable.left_arrows);
        backOption.setOnClickListener(backClickListener);
        // Calls the override above, so the status bar becomes translucent and is tinted with
        // text_yellow.
        setStatusBarColor(R.color.text_yellow);

    }


    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
            }
        }
    };

    // 图片分页适配器
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> imageList;
        private Handler backgroundHandler;

        public ImagePagerAdapter(ArrayList<String> imageList) {
            this.imageList = imageList;
            // Each adapter starts its own HandlerThread named "backgroundThread" and keeps a
            // Handler bound to its looper.
            HandlerThread handlerThread = new HandlerThread("backgroundThread");
            handlerThread.start();
            this.backgroundHandler = new Handler(handlerThread.getLooper());
        }
        @Override
        public int getCount() {
            return imageList.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }
        public View createPageView(ViewGroup container, int position) {
            // A new ZoomImageView is built for every page. Glide shows my_page_loading while the
            // image loads and also when loading fails.
            final ZoomImageView imageView = new ZoomImageView(container.getContext());
            Glide.with(ZoomImageViewActivity.this)
                    .load(imageList.get(position))
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_loading)
                    .error(R.drawable.my_page_loading)
                    .into(imageView);
            // Adding the view to the container is required; the view returned below is also the
            // key that isViewFromObject compares.
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            // Any exception is swallowed. For example, a drawable that is not a BitmapDrawable,
            // such as the placeholder, fails the cast, and a missing drawable throws on getBitmap,
            // so nothing is recycled.
            try {
                ImageView iv = (ImageView) object;
                Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                iv.setImageBitmap(null);
                bitmap.recycle();
            } catch (Exception e) {
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }


    }

}
