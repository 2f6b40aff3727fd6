/*
 * Backs an image grid for a sharing screen. It shows one cell per image URL, plus a final cell
 * that opens the image picker. Image cells show a delete button that calls the owning
 * SharedMineActivity's removePic, and tapping the image opens a preview of all URLs at that index.
 * The add cell hides the delete button and starts ImageSelectorBuilder with the current URLs as
 * the selection. setImageUrls replaces the URLs and triggers a redraw.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.mine.SharedMineActivity;
import com.dorvalin.utils.imageshow.ImagePreviewAction;
import com.dorvalin.utils.multi_image_selector.ImageSelectorBuilder;

import java.util.ArrayList;

public class PicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The selected image URLs. The grid always shows one more cell than this list holds.
     */
    private ArrayList<String> imageUrls;

    /**
     * 构造函数
     */
    public PicAdapter(Context context, ArrayList<String> imageUrls,SharedMineActivity activity) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.imageUrls = imageUrls;

        // The owning activity receives delete callbacks and is used as the host for the preview
        // and the picker.
        this.activity=activity;
    }

    /**
     * Swaps in the new URL list and calls notifyDataSetChanged. The grid then rebuilds with
     * size()+1 cells.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra cell is the add-image entry. For example, 3 URLs give 4 cells: positions 0–2
        // are images and position 3 is the add entry, and an empty list shows only the add entry.
        return imageUrls.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Reads the URL list directly, so it is only meaningful for positions below
        // imageUrls.size().
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shared_mine_item, null);
            viewHolder = new ViewHolder();

            viewHolder.imageView=(ImageView) convertView.findViewById(R.id.image);
            viewHolder.deleteView=(TextView) convertView.findViewById(R.id.delete);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The test is true for image cells only. For example, with 3 URLs positions 0–2 pass and
        // position 3 falls to the add branch.
        if(position<=imageUrls.size()-1) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_loading)
                    .error(R.drawable.my_page_loading)
                    .into(viewHolder.imageView);
            // The delete listener captures this bind's position, so removePic receives the index
            // of the image this cell currently shows.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removePic(position);
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview over the full URL list, starting at the tapped index.
                    new ImagePreviewAction(activity,imageUrls,position).show();
                }
            });
        }else{
            // 最后一项为添加图片入口
            viewHolder.deleteView.setVisibility(View.GONE);
            // The add cell loads the picker drawable through Glide, so a recycled image cell's
            // picture is replaced.
            Glide.with(context)
                    .load(R.drawable.image_picker_asy)
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_loading)
                    .error(R.drawable.my_page_loading)
                    .into(viewHolder.imageView);
            // Only the image listener is reset here. The delete view is hidden instead, so its old
            // listener cannot be tapped.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the picker with the current URLs marked as already selected, hosted
                    // by the owning activity with 0 as the second argument.
                    ImageSelectorBuilder.create(activity)
                            .withSelected(imageUrls)
                            .start(activity, 0);
                }
            });
        }


        return convertView;
    }

    /**
     * Caches the cell's image view and delete view, found once when the cell is inflated.
     */
    public final class ViewHolder {
        private ImageView imageView;
        private TextView deleteView;
    }

    private SharedMineActivity activity;
}
