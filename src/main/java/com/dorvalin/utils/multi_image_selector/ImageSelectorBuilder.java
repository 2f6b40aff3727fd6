package com.dorvalin.utils.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts ImageSelectorActivity; its result (RESULT_OK) carries the chosen paths in the
 * "select_result" string-list extra.
 */
public class ImageSelectorBuilder {

    private ArrayList<String> selected;

    public static ImageSelectorBuilder create(Activity activity) {
        return new ImageSelectorBuilder();
    }

    public ImageSelectorBuilder withSelected(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
