package com.dorvalin.utils.imageshow;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorvalin.utils.ZoomImageView;

import java.util.ArrayList;

/**
 * Full-screen preview of pictures: a pager of zoomable images opened at the given position; back
 * closes it.
 */
public class ImagePreviewAction {

    private final Activity activity;
    private final ArrayList<String> urls;
    private final int position;

    public ImagePreviewAction(Activity activity, ArrayList<String> urls, int position) {
        this.activity = activity;
        this.urls = urls;
        this.position = position;
    }

    public void show() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ZoomImageView image = new ZoomImageView(activity);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(activity).load(urls.get(pos)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }
}
