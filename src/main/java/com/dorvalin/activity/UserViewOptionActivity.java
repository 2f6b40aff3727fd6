/*
 * Runs a feedback screen. A TextWatcher copies the trimmed input into feedbackContent and updates
 * a remaining-characters counter. The submit click rejects empty content; otherwise it posts the
 * content and the user id to the feedback endpoint. A response whose resultCode is "1" shows a
 * dialog that finishes the activity, and any other code shows the server's resultMessage. The
 * class also holds a time-slot dialog in which six checkboxes act as a single choice and record a
 * slot string in selectedTime. Any touch-down hides the soft keyboard.
 */
package com.dorvalin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
public class UserViewOptionActivity extends SwipeBackActivity {
    // 头部标题栏的返回
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;

    // 头部标题栏的标题
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    // 发表反馈
    @ViewInject(R.id.tv_more_dialogue_ceo_commit)
    private TextView commitView;

    // 发表什么内容编辑器
    @ViewInject(R.id.et_more_dialogue_ceo_input)
    private EditText inputEdit;

    // 计数器
    @ViewInject(R.id.tv_more_dialogue_textchange)
    private TextView counterText;

    // 反馈内容
    private String feedbackContent;

    // 头部布局文件
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleBarLayout;

    /**
     * Set in initViews and read by dispatchTouchEvent, so initViews must run before the first
     * touch is dispatched.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_view_option_activity);
        // Must come before setupTitleBar, initViews and addClick, because those read the injected
        // view fields, which stay null until injection.
        x.view().inject(this);
        setupTitleBar();
        initViews();
        addClick();
    }

    private void setupTitleBar() {
        adjustTitleHeight(titleBarLayout);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleView.setText("意见反馈");
        backOption.setBackgroundResource(R.drawable.left_arrows);
        // Starting text of the counter before any typing, with the full limit of 200.
        counterText.setText("您还可以输入200字");
        // 键盘管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 添加点击事件
     */
    private void addClick() {
        backOption.setOnClickListener(backClickListener);
        commitView.setOnClickListener(backClickListener);
        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 输入字数计数
     */
    TextWatcher textWatcher = new TextWatcher() {
        // Holds the CharSequence given to beforeTextChanged so that afterTextChanged can use its
        // length.
        private CharSequence editedText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editedText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming turns input made only of whitespace into an empty string, which the submit
            // click then rejects.
            feedbackContent = inputEdit.getText().toString().trim();
            // The remaining count is 200 minus the length of editedText: for example, 15
            // characters gives "您还可以输入185字".
            counterText.setText("您还可以输入" + (200 - editedText.length()) + "字");
        }
    };

    /**
     * 提交反馈意见
     */
    private void sendFeedback(String feedbackContent) {
        String userId = UserInfo.getInstance().getUserId();
        RequestParams params = new RequestParams(AppConstants.httpsBaseUrl + "/feedback");
        params.addBodyParameter("content", feedbackContent);
        params.addBodyParameter("userID", userId);
        // Only onSuccess acts on the result; start, progress, finish and error callbacks do
        // nothing here.
        HttpUtils.post(params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleFeedbackResponse(jsonObject);
            }

            @Override
            public void onError(HttpException e) {
            }
        });
    }

    /**
     * 处理反馈意见请求结果
     */
    private void handleFeedbackResponse(JSONObject jsonObject) {
        DialogUtils.dismissProcessDialog();
        // optString returns an empty string when the key is absent, so a response without
        // resultCode takes the else branch.
        String resultCode = jsonObject.optString("resultCode");
        if (resultCode.equals("1")) {
            // Only the success dialog gets a listener that finishes the activity; the failure
            // dialog below passes null.
            DialogUtils.showOneButtonFinishDialog("提交成功", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            DialogUtils.showOneButtonFinishDialog(jsonObject.optString("resultMessage"), null);
        }
    }

    // 选择的预约时间
    String selectedTime;
    // checkbox collection
    ArrayList<CheckBox> timeCheckBoxes;

    /**
     * 显示选择预约时间弹窗
     */
    public void showChoiceDialog(Activity context, String title, View.OnClickListener confirmListener,
                                 View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context,
                R.style.ProcessThemeDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.process_dialog_choose, null);
        // Runs before setContentView, so the checkbox list and every button listener are in place
        // before the dialog is shown.
        setupDialog(linearLayout, title, confirmListener, cancelListener, dialog);
        dialog.setContentView(linearLayout);
        // 设置取消返回键的时候dialog的状态
        dialog.setCancelable(false);
        // Because cancelable is false, the back key does not close the dialog; only the confirm
        // and cancel buttons wired in setupDialog dismiss it.
        dialog.show();
    }

    /**
     * 选择预约时间的点击事件
     */
    public void selectChoice(int choice) {
        // Makes the boxes behave like radio buttons: for choice 2, box 2 is checked and boxes 0,
        // 1, 3, 4 and 5 are unchecked. timeCheckBoxes must already be built by setupDialog, and a
        // choice outside 0 to 5 unchecks every box.
        for (int i = 0; i < timeCheckBoxes.size(); i++) {
            if (choice == i) {
                timeCheckBoxes.get(choice).setChecked(true);
            } else {
                timeCheckBoxes.get(i).setChecked(false);
            }
        }
    }

    /**
     * Maps each of the six checkbox ids to its index in timeCheckBoxes and to a slot string stored
     * in selectedTime.
     */
    View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.process_dialog_choose_1:
                    selectChoice(0);
                    selectedTime = "09:00-11:00";
                    break;
                case R.id.process_dialog_choose_2:
                    selectChoice(1);
                    selectedTime = "11:00-13:00";
                    break;
                case R.id.process_dialog_choose_3:
                    selectChoice(2);
                    selectedTime = "13:00-15:00";
                    break;
                case R.id.process_dialog_choose_4:
                    selectChoice(3);
                    selectedTime = "15:00-17:00";
                    break;
                case R.id.process_dialog_choose_5:
                    selectChoice(4);
                    selectedTime = "17:00-18:00";
                    break;
                case R.id.process_dialog_choose_6:
                    selectChoice(5);
                    // The sixth option stores an empty string instead of a time range.
                    selectedTime = "";
                    break;
            }
        }
    };

    /**
     * 点击事件
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that CommonUtils.isFastClick() flags is dropped before any action runs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.tv_more_dialogue_ceo_commit:
                    // feedbackContent stays null until the watcher first fires, so a submit made
                    // before any typing passes null to CommonUtils.isEmpty.
                    if (CommonUtils.isEmpty(feedbackContent)) {
                        DialogUtils.showOneButtonFinishDialog("反馈意见不能为空", null);
                    } else {
                        sendFeedback(feedbackContent);
                    }
                    break;
            }
        }
    };

    private void setupDialog(View v, final String title, final View.OnClickListener confirmListener,
                             final View.OnClickListener cancelListener, final Dialog dialog) {
        TextView confirm = (TextView) v.findViewById(R.id.bt_process_dialog_confirm);
        TextView titleView = (TextView) v.findViewById(R.id.tv_process_dialog_two_button_title);
        TextView cancel = (TextView) v.findViewById(R.id.bt_process_dialog_cancel);
        CheckBox timeChoose1 = (CheckBox) v.findViewById(R.id.process_dialog_choose_1);
        CheckBox timeChoose2 = (CheckBox) v.findViewById(R.id.process_dialog_choose_2);
        CheckBox timeChoose3 = (CheckBox) v.findViewById(R.id.process_dialog_choose_3);
        CheckBox timeChoose4 = (CheckBox) v.findViewById(R.id.process_dialog_choose_4);
        CheckBox timeChoose5 = (CheckBox) v.findViewById(R.id.process_dialog_choose_5);
        CheckBox timeChoose6 = (CheckBox) v.findViewById(R.id.process_dialog_choose_6);

        // The list is rebuilt on every setupDialog call, so it always points at the most recently
        // built dialog. Its order must match the indices passed to selectChoice.
        timeCheckBoxes = new ArrayList<CheckBox>();
        timeCheckBoxes.add(timeChoose1);
        timeCheckBoxes.add(timeChoose2);
        timeCheckBoxes.add(timeChoose3);
        timeCheckBoxes.add(timeChoose4);
        timeCheckBoxes.add(timeChoose5);
        timeCheckBoxes.add(timeChoose6);
        timeChoose1.setOnClickListener(timeClickListener);
        timeChoose2.setOnClickListener(timeClickListener);
        timeChoose3.setOnClickListener(timeClickListener);
        timeChoose4.setOnClickListener(timeClickListener);
        timeChoose5.setOnClickListener(timeClickListener);
        timeChoose6.setOnClickListener(timeClickListener);

        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.ll_process_dialog_two_button_root);
        // 动态改变对话框的大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // Multiplies before dividing in integer arithmetic: a screen width of 1080 gives 5400 / 6
        // = 900 pixels.
        layoutParams.width = AppConstants.screenWidth * 5 / 6;
        rootLayout.setLayoutParams(layoutParams);

        titleView.setText(title);
        // Dismisses the dialog first, then forwards the click to the caller's listener if one was
        // given; the cancel button below follows the same order.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 协助调用者关闭对话框
                if (!CommonUtils.isEmpty(dialog) && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!CommonUtils.isEmpty(confirmListener)) {
                    confirmListener.onClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 协助调用者关闭对话框
                if (!CommonUtils.isEmpty(dialog) && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!CommonUtils.isEmpty(cancelListener)) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * 触摸屏幕时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and only when a focused view has a window token. The event is
        // always passed on to super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
