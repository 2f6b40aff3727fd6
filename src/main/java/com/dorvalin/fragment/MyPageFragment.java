/*
 * Shows the signed-in user's account page. On creating its view it injects the annotated widgets
 * and wires the list and button listeners. It then posts the user ID to the personal-info endpoint
 * and fills in the balance, display name and avatar from the reply. The same request runs on
 * pull-to-refresh and from the reload button; with no network, or when the request fails, the
 * error layout is shown instead. List rows and buttons open other screens, and logging out, from a
 * confirm dialog or on a server code "2", clears the stored login keys and the shared user state.
 */
package com.dorvalin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.dorvalin.MainActivity;
import com.dorvalin.R;
import com.dorvalin.adapter2.MyPageAdapter;
import com.dorvalin.activity.HomepageWebviewAdress;
import com.dorvalin.activity.LoginActivity;
import com.dorvalin.activity.MyMoneyRedPacketActivity;
import com.dorvalin.activity.RechargeMoneyActivity;
import com.dorvalin.activity.UserRechargeActivity;
import com.dorvalin.activity.UserViewOptionActivity;
import com.dorvalin.activity.mine.AboutUsActivity;
import com.dorvalin.activity.mine.DuobaoRecordActivity;
import com.dorvalin.activity.mine.PersonalInfoActivity;
import com.dorvalin.activity.mine.SharedListActivity;
import com.dorvalin.callback.MyPersonalBeanCallback;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.beans.MyPersonalBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.ListViewForScrollView;
import com.dorvalin.customview.MyFreshScrollview;
import com.dorvalin.customview.RefreshScrollviewLayout;
import com.dorvalin.utils.NetworkUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.PreferenceUtils;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页里面的我的夺宝界面
 * 
 * 
 */
public class MyPageFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener{
	private View rootView;
	private LayoutInflater inflater;
	private Context context;
	@ViewInject(R.id.profile_image)
	private CircleImageView avatarImage;

	@ViewInject(R.id.tv_my_wealth_phone)
	private TextView phoneText;
	@ViewInject(R.id.tv_ensure_realname_item)
	private TextView wealthText;
	@ViewInject(R.id.btn_recharge)
	private Button rechargeButton;
	@ViewInject(R.id.lv_more_about_list)
	private ListViewForScrollView moreList;
	@ViewInject(R.id.ll_account_intro_exit)
	private LinearLayout exitLayout;
	@ViewInject(R.id.btn_set)
	private Button settingsButton;
	@ViewInject(R.id.scrollview_root)
	private MyFreshScrollview scrollView;
	@ViewInject(R.id.refresh_root)
	private RefreshScrollviewLayout refreshLayout;
	private MyPageAdapter adapter;
	/**
	 * Balance from the last reply with code "1" (its duobaobi field), shown with a unit suffix and
	 * handed to the recharge screen; it stays 0 until such a reply arrives.
	 */
	private int myWealth;
	@ViewInject(R.id.loading_wrong)
	private RelativeLayout errorLayout;
	@ViewInject(R.id.btn_reloading)
	private Button reloadButton;
	private Boolean refreshEnabled = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflated without a parent; the fragment framework attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.my_pager_fragment, null);
		x.view().inject(this, rootView);
		// initViews must run before any load, because the load callbacks call setRefreshing on the
		// layout it configures.
		initViews();
		initData();
		addClick();
		// With no network no request is sent, and the error layout stays visible until a tap on
		// the reload button finds a network.
		if (NetworkUtils.isNetworkAvailable()) {
			loadPersonalData();
		} else {
			DialogUtils.dismissProcessDialog();
			errorLayout.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * 加载个人数据
	 */
	private void loadPersonalData() {
		// Shows the shared progress dialog and posts userID from the UserInfo singleton together
		// with a fixed Vsion value to httpsBaseUrl + "/personal/index". The reply reaches
		// onResponse as an Object and is cast back to MyPersonalBean.
		DialogUtils.showProcessDialog();
		OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/personal/index")
				.addParams("userID", UserInfo.getInstance().getUserId())
				.addParams("Vsion", "11").build()
				.execute(new MyPersonalBeanCallback() {

					@Override
					public void onResponse(Object response, int id) {
						 handlePersonalBean((MyPersonalBean) response, id);
					}
					
					// Branches on the result code string. "1" fills in the balance, name and
					// avatar; "2" logs out and opens LoginActivity; any other code shows the
					// server's message as a toast. Each branch stops the refresh spinner once the
					// activity check passes.
					private void handlePersonalBean(MyPersonalBean response,int id) {
						DialogUtils.dismissProcessDialog();
						// The page left its activity before the answer came: nothing to show.
						if (getActivity() == null) {
							return;
						}
						if (response.getResultCode().equals("1")) {
							MyPersonalBean.DataEntity data = response.getData();
							myWealth = data.getDuobaobi();
							wealthText.setText(myWealth + "个");
							// The nickname is used when present; an empty nickname shows the
							// mobile number in its place.
							if (CommonUtils.isEmpty(data.getNickname())) {
								phoneText.setText(data.getMoblie());
							} else {
								phoneText.setText(data.getNickname());
							}
							
							refreshLayout.setRefreshing(false);
							// Glide is bound to the activity, so the load follows its lifecycle.
							// The same empty-page drawable is shown while the image loads and if
							// the load fails.
							Glide.with(getActivity())
									.load(data.getAvatar())
									.animate(R.anim.item_alpha_in)
									.error(R.drawable.my_page_empty_img)
									.placeholder(R.drawable.my_page_empty_img)
									.into(avatarImage);
						} else if (response.getResultCode().equals("2")) {
							// logout runs first, so the stored login and the in-memory session are
							// cleared and the home tab pressed before LoginActivity is started.
							logout();
							refreshLayout.setRefreshing(false);
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
							
						} else {
							ToastUtils.showToast(response.getResultMessage());
							refreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Shows the error layout and a timeout toast; the balance, name and avatar
						// already on screen are left unchanged.
						DialogUtils.dismissProcessDialog();
						errorLayout.setVisibility(View.VISIBLE);
						ToastUtils.showToast("网络连接超时");
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
					}
				});

	}

	/**
	 * Registers this fragment as the refresh listener, so a pull calls onRefresh, which reruns
	 * loadPersonalData.
	 */
	private void initViews() {
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		adapter = new MyPageAdapter(getActivity());
		moreList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		refreshLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE set refreshEnabled to false and UP sets it back to true; any other
				// action, such as CANCEL, leaves it as it was.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					refreshEnabled = false;
					break;
				case MotionEvent.ACTION_MOVE:
					refreshEnabled = false;
					break;
				case MotionEvent.ACTION_UP:
					refreshEnabled = true;
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the refresh layout still handles
				// its own pull gesture.
				return false;
			}
		});
	}

	private void initData() {

	}

	/**
	 * One shared clickListener serves the exit, recharge, avatar and settings controls and
	 * dispatches on view id. The reload button gets its own listener, which skips the fast-click
	 * check.
	 */
	private void addClick() {
		moreList.setOnItemClickListener(itemClickListener);
		exitLayout.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network is checked again on each tap. Only with a network is the error
				// layout hidden and the data loaded; otherwise the layout stays and a toast asks
				// the user to check the network.
				if (!NetworkUtils.isNetworkAvailable()){
					DialogUtils.dismissProcessDialog();
					errorLayout.setVisibility(View.VISIBLE);
					ToastUtils.showToast("请检查您的网络");
				}else {
					errorLayout.setVisibility(View.GONE);
					loadPersonalData();
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * List positions 0 to 6 each map to a fixed screen, so reordering the adapter's rows changes
	 * which screen opens. A position outside that range does nothing.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			switch (position) {
			case 0:
				intent.putExtra("type", "0");
				intent.setClass(getActivity(), DuobaoRecordActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent.setClass(getActivity(), HomepageWebviewAdress.class);
				startActivity(intent);

				break;
			case 2:
				intent.putExtra("mFrom", "mime");
				intent.putExtra("Source", "2");
				intent.putExtra("orderNo", "0");
				intent.setClass(getActivity(), MyMoneyRedPacketActivity.class);
				// Started for a result with request code 1003; onActivityResult here only passes
				// to super, so that result is not read in this class.
				startActivityForResult(intent, 1003);

				break;
			case 3:
				// 我的晒单
				startActivity(new Intent(getActivity(),
						SharedListActivity.class));
				break;
			case 4:
				intent.setClass(getActivity(), UserRechargeActivity.class);
				startActivity(intent);
				break;
			case 5:
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
				break;
			case 6:
				intent.setClass(getActivity(), UserViewOptionActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * 各点击事件统一处理
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// Every case is guarded by isFastClick, so a tap it flags does nothing.
			if (!CommonUtils.isFastClick()) {
				switch (v.getId()) {
				case R.id.profile_image:
					startActivity(new Intent(getActivity(),
							PersonalInfoActivity.class));
					break;
				case R.id.btn_recharge:
					intent.setClass(getActivity(), RechargeMoneyActivity.class);
					// The balance is sent as a decimal string; for example, myWealth 25 gives the
					// extra MyMoney "25".
					intent.putExtra("MyMoney", myWealth + "");
					startActivity(intent);
					break;
				case R.id.btn_set:
					ToastUtils.showToast("设置");
					break;
				case R.id.ll_account_intro_exit:
					showLogoutDialog();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 退出的对话框
	 */
	private void showLogoutDialog() {
		// The dialog is styled through a ContextThemeWrapper. It is not cancelable, so back and
		// outside taps leave it open and only its two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.ErrorInfoThemeDialog));
		builder.setCancelable(false);
		builder.setMessage("是否退出当前账号？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				logout();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 退出登陆
	 */
	private void logout() {
		// 统计账号登出
		MobclickAgent.onProfileSignOff();

		// Removes the whole client_userId preferences plus the islogin, userPhone, isWxlogin,
		// password and user_image_url keys. It then resets the in-memory session and presses the
		// home button of the hosting activity, which must be a MainActivity for that cast to
		// succeed.
		PreferenceUtils pf = new PreferenceUtils();
		// Raises two static flags in AppConstants; nothing in this class clears them.
		AppConstants.recreateTabFragments = true;
		AppConstants.winDialogPending = true;
		pf.clearPreferences("client_userId");
		pf.removeKey("local_shared_file", "islogin");
		pf.removeKey("local_shared_file", "userPhone");
		pf.removeKey("local_shared_file", "isWxlogin");
		pf.removeKey("user_image_file", "user_image_url");
		pf.removeKey("local_shared_file", "password");
		BaseAplication.getInstance().setLoggedIn(false);
		UserInfo.getInstance().setUserPhone(null);
		// After this, a later loadPersonalData posts userID "0".
		UserInfo.getInstance().setUserId("0");
		((MainActivity) getActivity()).getHomeButton().performClick();
	}

	@Override
	public void onRefresh() {
		// A pull shows the progress dialog as well as the spinner; the reply callback dismisses
		// the dialog.
		loadPersonalData();
	}
	
	@Override
	public void onDestroy() {
		// Stops the spinner and dismisses the shared progress dialog, so neither outlives the page
		// while a request is still pending.
		refreshLayout.setRefreshing(false);
		DialogUtils.dismissProcessDialog();
		super.onDestroy();
	}
}
