/*
 * Sets up file locations at construction: it creates the folder if needed and keeps a file Uri for
 * the camera output and a File for the cropped result. Both are public fields for the picking code
 * to read. setDialogAttr shapes the window of a given AvatarPickerDialog.
 */
package com.dorvalin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

/**
 * Avatar view that holds where the camera writes its photo (captureUri) and where the crop goes
 * (cropFile), both under the app's "yiyuanduobao" folder on external storage.
 */
public class AvatarImageView extends ImageView {

    public Uri captureUri;
    public File cropFile;

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        File dir = new File(Environment.getExternalStorageDirectory(), "yiyuanduobao");
        // The mkdirs result is ignored, and an existing folder is left as it is.
        dir.mkdirs();
        captureUri = Uri.fromFile(new File(dir, "avatar_capture.jpg"));
        cropFile = new File(dir, "avataruser_icon.jpg");
    }

    /** Shows the picker dialog as a full-width sheet at the bottom of the screen. */
    public void setDialogAttr(AvatarPickerDialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrap-content height, combined with bottom gravity, makes the dialog a
        // strip along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
