package com.dorvalin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvalin.R;

/**
 * 启动后首页弹出的公告，点确定关闭
 */
public class NoticeDialog extends Dialog {

	public NoticeDialog(Activity activity) {
		super(activity, R.style.ProcessThemeDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.process_dialog_one_button_finish, null);
		((TextView) view.findViewById(R.id.tv_process_dialog_two_button_text)).setText("欢迎使用一元夺宝，祝您好运！");
		view.findViewById(R.id.bt_process_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}
}
