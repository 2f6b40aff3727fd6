/*
 * Binds a list of FindBean.ListEntity items to rows that show a main image, a second "hot" image,
 * a title and an intro text. Both images load through Glide with a fade-in animation, while the
 * texts are set directly from the item. The row at position 0 uses a different divider from all
 * later rows, and setItems swaps the list and redraws.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.beans.FindBean;

import java.util.List;

public class FindAdapter extends BaseAdapter {

    private List<FindBean.ListEntity> items;
    private LayoutInflater inflater;
    private Context context;

    public FindAdapter(Context context, List<FindBean.ListEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Stores the given list reference and notifies observers so all rows are rebuilt from it.
     */
    public void setItems(List<FindBean.ListEntity> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity at that index; a position outside the list throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        FindViewHolder viewHolder = null;
        // Child views are looked up once per new row and kept in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.find_item, null);
            viewHolder = new FindViewHolder();
            viewHolder.imageView = ((ImageView) convertView.findViewById(R.id.image));
            viewHolder.hotImageView = ((ImageView) convertView.findViewById(R.id.image_hot));
            viewHolder.titleView = ((TextView) convertView.findViewById(R.id.main_name));
            viewHolder.introView = ((TextView) convertView.findViewById(R.id.introduce));
            viewHolder.normalDivider = convertView.findViewById(R.id.normal_diver);
            viewHolder.specialDivider = convertView.findViewById(R.id.special_diver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FindViewHolder) convertView.getTag();
        }
        // The loading drawable is shown both while the image loads and when it fails;
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(items.get(position).getImg()).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading).error(R.drawable.my_page_loading).into(viewHolder.imageView);
        // A null placeholder leaves the hot image empty while loading, so a recycled row does not
        // keep showing the previous item's picture.
        Glide.with(context).load(items.get(position).getActivityPic()).animate(R.anim.item_alpha_in).placeholder((Drawable) null).into(viewHolder.hotImageView);
        viewHolder.titleView.setText(items.get(position).getTitle());
        viewHolder.introView.setText(items.get(position).getContent());
        // Both dividers are set on every bind because a recycled row may come from either branch;
        // only the first row shows the special divider.
        if (position == 0) {
            viewHolder.normalDivider.setVisibility(View.GONE);
            viewHolder.specialDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.normalDivider.setVisibility(View.VISIBLE);
            viewHolder.specialDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the six child views looked up when a row is inflated.
     */
    public  final class FindViewHolder {
        private ImageView imageView;
        private ImageView hotImageView;
        private TextView titleView;
        private TextView introView;
        private View normalDivider;
        private View specialDivider;
    }
}
