/*
 * Shows a single fixed item: a simple image layout whose image view takes a background resource
 * given at construction. getItem returns null, and getView inflates a new row on each call instead
 * of reusing convertView.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvalin.R;

public class DefaultPicAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    /**
     * A drawable resource id, set as the background of the image view in the single row.
     */
    int backgroundRes;

    public DefaultPicAdapter(Context context,int backgroundRes) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.backgroundRes=backgroundRes;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the backgroundRes.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new layout on every call. The convertView passed in is overwritten and not
        // reused.
        convertView=inflater.inflate(R.layout.simple_image_layout,null);
        View imageView=convertView.findViewById(R.id.imageview_simple);
        imageView.setBackgroundResource(backgroundRes);
        return convertView;
    }
}
