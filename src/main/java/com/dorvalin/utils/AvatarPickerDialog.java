/*
 * Builds three text rows in code, each made by button with a which index of 0, 1 or 2. The
 * listener is looked up when a row is tapped, so listeners set after construction still apply. The
 * row either calls that listener with this dialog and its index, or dismisses the dialog when no
 * listener matches.
 */
package com.dorvalin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Avatar source chooser: "拍照" calls the camera listener, "从相册选择" the gallery listener,
 * "取消" closes the dialog.
 */
public class AvatarPickerDialog extends Dialog {

    private DialogInterface.OnClickListener cameraListener;
    private DialogInterface.OnClickListener galleryListener;

    public AvatarPickerDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, since the platform requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button("拍照", 0));
        root.addView(button("从相册选择", 1));
        root.addView(button("取消", 2));
        setContentView(root);
    }

    private TextView button(String text, final int which) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // 14 dp in pixels; for example, density 2 gives 28 px on all sides.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 maps to null, so cancel always dismisses. Rows 0 and 1 dismiss only
                // while their listener is unset; otherwise the listener decides whether to close.
                DialogInterface.OnClickListener l = which == 0 ? cameraListener : which == 1 ? galleryListener : null;
                if (l != null) {
                    l.onClick(AvatarPickerDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    public void setCameraListener(DialogInterface.OnClickListener l) {
        cameraListener = l;
    }

    public void setGalleryListener(DialogInterface.OnClickListener l) {
        galleryListener = l;
    }
}
