/*
 * Shows an about screen whose list rows either open the company web page or copy fixed text to the
 * clipboard. onCreate injects the annotated views before initView and addClick, so both can use
 * them. initView builds the list adapter and fetches the clipboard service that the row handler
 * relies on later. The back arrow closes the screen, and getVersionName reads the installed
 * package's version name.
 */
package com.dorvalin.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter2.AboutListAdapter;
import com.dorvalin.activity.CompanyWebActivity;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 关于我们
public class AboutUsActivity extends SwipeBackActivity {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleView;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;
	@ViewInject(R.id.lv_about)
	private ListView aboutListView;
	private AboutListAdapter aboutAdapter;
	
	
	// 剪切板--用于复制粘贴
	private ClipboardManager clipboardManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		x.view().inject(this);
		initView();
		addClick();
	}

	private void initView() {
		adjustTitleHeight(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleView.setText("关于我们");
		backView.setBackgroundResource(R.drawable.left_arrows);
		// The clipboard is fetched in initView, which runs before addClick, so clipboardManager is
		// already set before any row can be tapped.
		aboutAdapter = new AboutListAdapter(this);
		aboutListView.setAdapter(aboutAdapter);
		// 拿到系统中的粘贴板服务
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

	}

	private void addClick() {
		backView.setOnClickListener(clickListener);
		
		
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter's row order. Row 0 opens CompanyWebActivity, and
				// rows 1 to 3 copy app_info2, app_info3 and app_info4 and confirm with a toast.
				// Any other position does nothing.
				switch (position){
				case 0:
					startActivity(new Intent(AboutUsActivity.this, CompanyWebActivity.class));
					break;
				case 1:
					clipboardManager.setText(getResources().getText(R.string.app_info2));
					ToastUtils.showToast("已复制到粘贴板");
					break;
				case 2:
					clipboardManager.setText(getResources().getText(R.string.app_info3));
					ToastUtils.showToast("已复制到粘贴板");
					break;
				case 3:
					clipboardManager.setText(getResources().getText(R.string.app_info4));
					ToastUtils.showToast("已复制到粘贴板");
					break;
				default:
					break;
			}	
		}
		
			
		});
		
	}

	/**
	 * 返回版本号
	 * 
	 * @return 当前版本号
	 */
	public String getVersionName() {
		// Any failure, including a missing package entry, is printed and turns into null, so
		// callers must handle a null version.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

			return packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that CommonUtils.isFastClick reports as too quick are ignored, so a rapid
			// double tap on the arrow is handled once.
			if (!CommonUtils.isFastClick()) {
				switch (v.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

}
