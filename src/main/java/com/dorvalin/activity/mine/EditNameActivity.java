/*
 * Lets the user change the nickname and posts it to the server. The current name arrives in the
 * "name" extra and prefills the field. A text watcher copies every edit into the nickname field,
 * so confirm always checks the latest text. Confirm checks emptiness, special characters and a
 * display length of 2 to 16 before calling updateNickname, which shows a progress dialog, posts
 * the name and closes the screen on success. Touching anywhere on the screen hides the soft
 * keyboard.
 */
package com.dorvalin.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.NickNameBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.callback.NickNameBeanCallback;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditNameActivity extends SwipeBackActivity {
	/**
	 * Stays null until the intent supplies a non-empty name or the user types, which is why the
	 * confirm handler tests for empty first.
	 */
	private String nickname;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleView;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;
	@ViewInject(R.id.et_name)
	private EditText nameEdit;
	@ViewInject(R.id.tv_confirm)
	private TextView confirmView;

	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		x.view().inject(this);
		initView();
		addClick();
	}

	private void initView() {
		adjustTitleHeight(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleView.setText("昵称修改");
		backView.setBackgroundResource(R.drawable.left_arrows);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (!CommonUtils.isEmpty(getIntent().getStringExtra("name"))) {
			nameEdit.setText(getIntent().getStringExtra("name"));
			nickname = getIntent().getStringExtra("name");
		}
	}

	private void addClick() {
		backView.setOnClickListener(clickListener);
		confirmView.setOnClickListener(clickListener);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nickname = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastClick()) {
				switch (v.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				case R.id.tv_confirm:
					// Checks run in this order and stop at the first failure with a toast, so only
					// names that pass all four reach updateNickname.
					if (CommonUtils.isEmpty(nickname)) {
						ToastUtils.showToast("昵称不能为空");
						return;
					}
					if (CommonUtils.containsSpecialChars(nickname)) {
						ToastUtils.showToast("昵称中含有非法字符");
						return;
					}
					// Limits are in display units from getDisplayLength. One Chinese character
					// counts 2, so a single "张" meets the minimum of 2, and eight such characters
					// reach the maximum of 16.
					if (getDisplayLength(nickname) < 2) {
						ToastUtils.showToast("昵称最小长度为1个汉字或2个英文字母");
						return;
					}
					if (getDisplayLength(nickname) > 16) {
						ToastUtils.showToast("昵称最大长度为8个汉字或16个英文字母");
						return;
					}
					updateNickname();
					break;
				}
			}
		}
	};
	/**
	 * 计算字符串长度：码点0~255的字符计1，其他字符计2
	 */
	public static int getDisplayLength(String input) {
		// Each char index adds 1 when its code point is 0 to 255 and 2 otherwise. So "ab" is 2,
		// "张三" is 4 and "张三abc" is 2+2+3 = 7.
		int length = 0;
		int symbol;
		for (int i = 0; i < input.length(); i++) {
			symbol = Character.codePointAt(input, i);
			if (symbol >= 0 && symbol <= 255) {
				length += 1;
			} else {
				length += 2;
			}
		}
		return length;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch hides the keyboard, and only when some view has focus and is
		// attached to a window. The event is always passed on to the normal dispatch afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	private void updateNickname() {


		DialogUtils.showProcessDialog();

		// The post sends the user id, a fixed "Vsion" of "11", the new nickname and an empty
		// avatar to the personal edit endpoint.
		OkHttpUtils
				.post()
				.url(AppConstants.httpsBaseUrl + "/personal/edit")
				.addParams("userID", UserInfo.getInstance().getUserId())
				.addParams("Vsion", "11")
				.addParams("nickname", nickname)
				.addParams("avatar", "")
				.build()
				.execute(new NickNameBeanCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						DialogUtils.dismissProcessDialog();
						ToastUtils.showToast("信息获取失败,请稍后再试");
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
					public void onResponse(Object response, int id) {
						parseNickNameBean((NickNameBean) response, id);
					}
					public void parseNickNameBean(NickNameBean response, int id) {
						// A result code of "1" means success and closes the screen. Any other code
						// shows the server's message in a dialog. The progress dialog is dismissed
						// on both of these paths as well as in onError.
						if ("1".equals(response.getResultCode())) {
							ToastUtils.showToast("昵称设置成功");
							finish();
						} else {
							// 显示错误信息
							DialogUtils.showOneButtonFinishDialog(response.getResultMessage(), null);
						}
						DialogUtils.dismissProcessDialog();
					}
				});
	}

}
