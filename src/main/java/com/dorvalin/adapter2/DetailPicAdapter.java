/*
 * Shows a list of images, each stretched to the full display width, with the image URLs taken from
 * the items list. getView reuses rows through a DetailPicViewHolder kept in the row's tag, resizes
 * the ImageView on every call and hands the URL to the shared Universal Image Loader instance with
 * options from ImageLoaderHelper. setItems swaps the list and triggers a redraw.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dorvalin.R;
import com.dorvalin.beans.DetilsPicBean;
import com.dorvalin.utils.ImageLoaderHelper;

import java.util.List;

public class DetailPicAdapter extends BaseAdapter {

    /**
     * Backing data; getCount and getView index it directly, so it must not be null while the list
     * is shown.
     */
    private List<DetilsPicBean.DataListBean.ImagesBean> items;
    private LayoutInflater inflater;
    /**
     * Both this field and imageLoader are reassigned on every getView call rather than in the
     * constructor.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private Context context;
    public DetailPicAdapter(Context context, List<DetilsPicBean.DataListBean.ImagesBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Stores the given list reference and notifies observers, so every visible row is rebuilt from
     * it.
     */
    public void setItems(List<DetilsPicBean.DataListBean.ImagesBean> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class DetailPicViewHolder {
        private ImageView imageView;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DetailPicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.details_pic_activity_item, null);
            viewHolder = new DetailPicViewHolder();
            viewHolder.imageView = ((ImageView) convertView.findViewById(R.id.iv_pic_img));
            // The loading drawable is set as the background, so it stays behind whatever image the
            // loader later sets on this view.
            viewHolder.imageView.setBackgroundResource(R.drawable.my_page_loading);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailPicViewHolder) convertView.getTag();
        }

        // The display width is read on each bind; on a 1080-pixel-wide screen, for example, every
        // image gets a width of 1080 and a height that follows its content.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int width = point.x;
        ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.imageView.setLayoutParams(lp);

        displayOptions = ImageLoaderHelper.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();

        // The loader binds the URL to this ImageView, so a recycled row receives the image for its
        // new position; the listener callbacks take no further action.
        imageLoader.displayImage(items.get(position).getImg(), viewHolder.imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                switch (failReason.getType()) {
                    default:
                        return;
                }
            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }
        });
        return convertView;
    }
}
