/*
 * Shows a full-screen welcome slider of four fixed images and reveals an enter button only on the
 * last page; the button opens MainActivity and closes this screen. onCreate builds the image list
 * and hands it to a PagerAdapter that inflates one image view per page. It then wires the button,
 * and a page-change listener shows or hides the button as pages are selected.
 */
package com.dorvalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuidancePageActivity extends Activity {
	@ViewInject(R.id.vp_welcome_page_top)
	private ViewPager pager;// 图片栏
	@ViewInject(R.id.ib_guidance_page)
	private ImageButton enterButton;// 进入按钮

	protected int pageIndex;
	private List<Integer> imageIds;// 图片地址List

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guidance_page_activity);
		x.view().inject(this);

		initImages();
		initPager();
		addClick();

	}

	View.OnClickListener enterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 连续点击判断
			if (CommonUtils.isFastClick()) {
				return;
			}

			Intent intent = new Intent();
			intent.setClass(GuidancePageActivity.this, MainActivity.class);
			startActivity(intent);
			GuidancePageActivity.this.finish();

		}
	};

	private void addClick() {

		enterButton.setOnClickListener(enterClickListener);
	}

	private void initPager() {
		setupPager(imageIds);
	}

	// 初始化图片地址
	private void initImages() {
		// The add order is the page order. onPageSelected hard-codes index 3, the last of these
		// four entries, so adding or removing an image means changing that index too.
		imageIds = new ArrayList<Integer>();
		imageIds.add(R.drawable.welcom1);
		imageIds.add(R.drawable.welcom2);
		imageIds.add(R.drawable.welcom3);
		imageIds.add(R.drawable.welcom4);
	}

	// 绑定ViewPager并设置监听器
	private void setupPager(List<Integer> imageIds) {

		pager.setAdapter(new BannerPagerAdapter(imageIds));

		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any other page hides the button again, so swiping back from the last page
				// removes it.
				if (3 == position) {
					showEnterButton();
				} else {
					hideEnterButton();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only the activity's reference; the adapter holds its own reference to the same
		// list.
		imageIds = null;
	}

	// 填充ViewPager
	private class BannerPagerAdapter extends PagerAdapter {

		private List<Integer> imageIds;// 图片List
		private LayoutInflater inflater;

		/**
		 * Keeps the list reference, so getCount reads its size each time it is called.
		 */
		BannerPagerAdapter(List<Integer> imageIds) {
			this.imageIds = imageIds;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return imageIds.size();// 父类的方法.返回图片总数
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;// 父类方法
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);// 父类方法.删除视图
		}

		/**
		 * Each page is inflated fresh and removed again in destroyItem. The returned view serves
		 * as the page key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.home_page_top_item,
					container, false);

			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageView.setBackgroundResource(imageIds.get(position));// 给ImageView指定图片
			container.addView(view, 0);// 将View添加到ViewPager中

			return view;
		}
	}

	/**
	 * 显示进入按钮
	 */
	public void showEnterButton() {
		enterButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进入按钮
	 */
	public void hideEnterButton() {
		// GONE also frees the button's layout space, unlike INVISIBLE.
		enterButton.setVisibility(View.GONE);
	}
}
