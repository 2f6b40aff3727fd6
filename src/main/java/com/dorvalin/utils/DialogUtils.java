/*
 * Builds and shows the app's modal dialogs on top of the current activity. A single progress
 * dialog is tracked in currentDialog. It closes through dismissProcessDialog or, after 17 seconds,
 * through a task on a shared Timer that posts a message to timeoutHandler, since Timer tasks run
 * on their own background thread. Every other dialog is built afresh per call: a layout is
 * inflated, a bind method wires its views, and each button first dismisses the dialog and then
 * forwards the click to the caller's listener if one was given. All of them are non-cancelable, so
 * the back key does not close them.
 */
package com.dorvalin.utils;

import static com.dorvalin.utils.CommonUtils.isEmptyString;
import static com.dorvalin.utils.CommonUtils.isEmpty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.customview.lockview.gesture.CreateGesturePasswordActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载弹窗
 * 
 */
public class DialogUtils {

	/**
	 * The progress dialog now tracked; set by showProcessDialog and cleared by
	 * dismissProcessDialog only when it was showing.
	 */
	private static Dialog currentDialog;
	/**
	 * Created lazily by scheduleDismiss and reset to null by timeoutHandler, so the first
	 * scheduleDismiss after a timeout builds a new Timer.
	 */
	private static Timer timeoutTimer = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, and
	 * handleMessage runs there; the message code is never read, so any message dismisses the
	 * progress dialog.
	 */
	private static Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProcessDialog();
			timeoutTimer = null;

		}

	};
	/**
	 * 进度条是否在弹出状态
	 * 
	 * @return
	 */
	public static Boolean isShowing() {
		// isEmpty treats a Dialog like any other plain object, so this amounts to a null check
		// followed by the showing state; the result is boxed to Boolean.
		return !isEmpty(currentDialog) && currentDialog.isShowing();

	}

	/**
	 * 画出进度条
	 */
	public static void showProcessDialog() {
		// A second call while the dialog is showing does nothing: no new dialog, no new timeout
		// and no update of AppConstants.lastRequestTime. A tracked dialog that is no longer
		// showing is simply replaced.
		if (currentDialog == null || !currentDialog.isShowing()) {
			currentDialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(),
					R.style.ProcessThemeDialog1);
			View contentView = LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity())
					.inflate(R.layout.process_dialog, null);
			currentDialog.setContentView(contentView);
			currentDialog.setCancelable(false);
			currentDialog.show();
			scheduleDismiss();
			//记录最后一次请求时间。
			AppConstants.lastRequestTime = System.currentTimeMillis();
		}
	}

	/**
	 * 17秒后强制关闭对话框
	 */
	public static void scheduleDismiss(){
		if(timeoutTimer == null) {
			// The true flag makes the timer thread a daemon, so it does not keep the process
			// alive.
			timeoutTimer = new Timer(true);
		}
		// Each call adds one more one-shot task to the same timer, due 17000 ms later; the task
		// only posts to timeoutHandler, because the dismissal has to run on the handler's thread
		// rather than the timer's.
		timeoutTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timeoutHandler.sendEmptyMessage(1);
				
			}
		}, 1000*17);
	}

	public static void showTwoButtonDialog(Activity activity, String title, final OnClickListener confirmListener,
			final OnClickListener cancelListener) {
		// The dialog is tied to the activity passed in, while its layout is inflated from the
		// application's current activity.
		final Dialog popDialog = new Dialog(activity, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity())
				.inflate(R.layout.process_dialog_two_button, null);
		bindTwoButtonView(layout, title, confirmListener, cancelListener, popDialog);
		popDialog.setContentView(layout);
		popDialog.setCancelable(false);
		popDialog.show();

	}

	private static void bindTwoButtonView(View view, String title, final OnClickListener confirmListener,
			final OnClickListener cancelListener, final Dialog popDialog) {
		TextView confirm_button = (TextView) view.findViewById(R.id.bt_process_dialog_confirm);
		TextView cancel_button = (TextView) view.findViewById(R.id.bt_process_dialog_cancel);
		TextView title_textView = (TextView) view.findViewById(R.id.tv_process_dialog_two_button_text);
		TextStyleHelper.getInstance().applyStyle(title_textView);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_process_dialog_two_button_root);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// Multiplying before dividing keeps precision: a 1000 px wide screen gives 1000*5/6 = 833,
		// where 1000/6*5 would give 830.
		layoutParams.width = AppConstants.screenWidth * 5 / 6;
		layout.setLayoutParams(layoutParams);
		title_textView.setText(title);
		// Both buttons dismiss before calling their listener, so the listener sees the dialog
		// already closed and may open another one; a null listener only closes the dialog.
		confirm_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(confirmListener)) {
					confirmListener.onClick(v);
				}
			}
		});
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(cancelListener)) {
					cancelListener.onClick(v);
				}
			}
		});

	}

	/**
	 * dismiss进度条
	 */
	public static void dismissProcessDialog() {
		// When the tracked dialog exists but is no longer showing, the reference is kept;
		// showProcessDialog replaces it on its next call anyway.
		if (!isEmpty(currentDialog) && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;

		}
	}

	/**
	 * bindInputView calls this with a null listener to report input errors; the dialog is attached
	 * to the current activity.
	 */
	public static void showOneButtonFinishDialog(String msg, final OnClickListener confirmListener) {
		final Dialog popDialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(),
				R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity())
				.inflate(R.layout.process_dialog_one_button_finish, null);
		bindOneButtonFinishView(layout, msg, confirmListener, popDialog);
		popDialog.setContentView(layout);
		popDialog.setCancelable(false);
		popDialog.show();

	}

	private static void bindOneButtonFinishView(View view, String msg, final OnClickListener confirmListener,
			final Dialog popDialog) {
		TextView confirm_button = (TextView) view.findViewById(R.id.bt_process_dialog_confirm);
		TextView title_textView = (TextView) view.findViewById(R.id.tv_process_dialog_two_button_text);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_process_dialog_two_button_root);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = AppConstants.screenWidth * 5 / 6;
		layout.setLayoutParams(layoutParams);
		title_textView.setText(msg);
		confirm_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(confirmListener)) {
					confirmListener.onClick(v);
				}
			}
		});
	}

	/**
	 * pic is handed to Glide as the image source, with the loading drawable shown while it loads
	 * and also when it fails; qishu is displayed wrapped as "第…期".
	 */
	public static void showWinDialog(String pic, String qishu, String times, final OnClickListener confirmListener) {
		final Dialog popDialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(),
				R.style.ProcessThemeDialog);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity())
				.inflate(R.layout.process_dialog_one_button_win, null);
		bindWinView(layout, pic, qishu, times, confirmListener, popDialog);
		popDialog.setContentView(layout);
		popDialog.setCancelable(false);
		popDialog.show();

	}

	private static void bindWinView(View view, String pic, String qishu, String times,
			final OnClickListener confirmListener,  final Dialog popDialog) {
		TextView confirm_button = (TextView) view.findViewById(R.id.bt_process_dialog_confirm);
		ImageView picture = (ImageView) view.findViewById(R.id.tv_product_image);
		TextView product_qishu = (TextView) view.findViewById(R.id.tv_qishu);
		TextView product_times = (TextView) view.findViewById(R.id.tv_name);
		TextView closeButton = (TextView) view.findViewById(R.id.tv_close);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_win);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = AppConstants.screenWidth * 5 / 6;
		// The panel takes 5/6 of the screen width and 2/5 of its height, e.g. 1080 x 1920 px gives
		// 900 x 768.
		layoutParams.height = AppConstants.screenHeight * 2 / 5;
		layout.setLayoutParams(layoutParams);
		com.bumptech.glide.Glide.with(BaseAplication.getInstance().getApplicationContext()).load(pic)
				.animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading)
				.error(R.drawable.my_page_loading).into(picture);
		product_qishu.setText("第" + qishu + "期");
		product_times.setText(times);
		// The close button only dismisses; only the confirm button forwards the click to
		// confirmListener.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}

			}
		});
		confirm_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(confirmListener)) {
					confirmListener.onClick(v);
				}

			}
		});

	}
	
	public static void showRechargeDialog(final Activity activity,String minMoney, 
			final OnClickListener noJoinListener,
			final OnClickListener joinListener){
		final Dialog popDialog = new Dialog(activity,R.style.ProcessThemeDialog);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.recharge_money_dialog, null);
		bindRechargeView(layout,minMoney,noJoinListener,joinListener,popDialog);
		popDialog.setContentView(layout);
		popDialog.setCancelable(false);
		popDialog.show();
		
	}

	private static void bindRechargeView(View view, String minMoney, final OnClickListener noJoinListener,
			final OnClickListener joinListener, final Dialog popDialog) {
		TextView no_join = (TextView) view.findViewById(R.id.tv_recharge_nojoin_activity);
		TextView minMoneyView = (TextView) view.findViewById(R.id.tv_recharge_min_money);
		TextView join_button = (TextView) view.findViewById(R.id.tv_recharge_join_activity);
		// The span covers exactly minMoney: with "100" the text is "充100元以下不享受充返活动", the prefix
		// "充" is one character, and indexes 1 to 4 cover "100".
		SpannableString ss = CommonUtils.highlightText("充"+minMoney+"元以下不享受充返活动", 1, minMoney.length()+1,
				Color.parseColor("#ec0000"));
		minMoneyView.setText(ss);
		no_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(noJoinListener)) {
					noJoinListener.onClick(v);
				}
			}
		});
		join_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(joinListener)) {
					joinListener.onClick(v);
				}
				
			}
		});
		
	}

	public static void showInputDialog(final Activity activity,String title, final OnClickListener confirmListener,
			final OnClickListener cancelListener) {
		final Dialog popDialog = new Dialog(activity, R.style.ProcessThemeDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.process_dialog_input, null);
		bindInputView(layout,title,confirmListener,cancelListener,popDialog);
		popDialog.setContentView(layout);
		popDialog.setCancelable(false);
		popDialog.show();
		
	}

	private static void bindInputView(View view, String title, final OnClickListener confirmListener,
			final OnClickListener cancelListener, final Dialog popDialog) {
		TextView confirm_button = (TextView) view.findViewById(R.id.bt_process_dialog_confirm);
		final EditText editText = (EditText) view.findViewById(R.id.et_input_dialog);
		TextView title_textView = (TextView) view.findViewById(R.id.tv_process_dialog_two_button_title);
		TextView cancel_button = (TextView) view.findViewById(R.id.bt_process_dialog_cancel);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_process_dialog_two_button_root);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.width = AppConstants.screenWidth * 5 / 6;
		layout.setLayoutParams(layoutParams);
		title_textView.setText(title);
		confirm_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(confirmListener)) {
					confirmListener.onClick(v);
				}
				// The confirm listener has already run and the dialog is already dismissed before
				// the input is checked, so the listener fires whether or not the password matches;
				// the EditText still holds its text after dismissal.
				String input = editText.getText().toString();
				if(isEmptyString(input)){
					showOneButtonFinishDialog("输入不能为空", null);
				}else {
					// The stored value must be in hashPassword's "salt:digest" form; when nothing
					// is stored the default "" makes matchesPassword return false and the
					// wrong-password dialog is shown.
					String password = new PreferenceUtils().getString("local_shared_file", "password", "");
					if(CommonUtils.matchesPassword(input, password)){
						// On a match the lock manager's pattern is cleared first, then
						// CreateGesturePasswordActivity is started from whichever activity is
						// current, not from the dialog's activity.
						BaseAplication.getInstance().getLockManager().clearLockPattern();
						Intent intent = new Intent(BaseAplication.getInstance().getCurrentActivity(),
								CreateGesturePasswordActivity.class);
						BaseAplication.getInstance().getCurrentActivity().startActivity(intent);
					}else {
						showOneButtonFinishDialog("密码输入错误", null);
					}
				}
			}
		});
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEmpty(popDialog) && popDialog.isShowing()) {
					popDialog.dismiss();
				}
				if (!isEmpty(cancelListener)) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	public static void showNetErrorDialog(final OnClickListener listener) {
		final Dialog popDialog = new Dialog(BaseAplication.getInstance().getCurrentActivity(), R.style.ProcessThemeDialog);
				
		View contentView = LayoutInflater.from(BaseAplication.getInstance().getCurrentActivity()).inflate(R.layout.isconnent_net_pop_item,null);
		bindNetErrorView(contentView,listener,popDialog); 	
		popDialog.setContentView(contentView);
		popDialog.setCancelable(false);
		popDialog.show();
	}

	private static void bindNetErrorView(View contentView, final OnClickListener listener, final Dialog popDialog) {
		TextView confirm = (TextView) contentView.findViewById(R.id.tv_content_net);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other binders, listener is called without a null check, so callers
				// must pass one; this view is the dialog's only way to close.
				popDialog.dismiss();
				listener.onClick(v);
			}
		});
	}
	

}
