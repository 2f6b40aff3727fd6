/*
 * Lists the participation records on a product detail page. Each row shows a phone, the number of
 * shares bought, a time and a round avatar. getView binds a recycled row through its ViewHolder.
 * Tapping the avatar opens DuobaoRecordActivity for that record's order number with type "1".
 * setPartakeList swaps in a new list and notifies the list view.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.mine.DuobaoRecordActivity;
import com.dorvalin.beans.ProductDetailsBean;
import com.dorvalin.utils.TextStyleHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 产品详情页-参与记录
 */
public class PartakeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 参与记录
    private List<ProductDetailsBean.PartakeBean> partakeList;
    /**
     * Used both to load avatars with Glide and to start the record activity from avatar clicks.
     */
    private Context context;
    /**
     * 构造函数
     */
    public PartakeAdapter(Context context,List<ProductDetailsBean.PartakeBean> partakeList) {
        inflater = LayoutInflater.from(context);
        // Kept by reference. It must not be null, because getCount calls size() on it.
        this.partakeList = partakeList;
        this.context=context;
    }

    /**
     * Replaces the records and calls notifyDataSetChanged so that the visible rows are rebuilt
     * from the new list.
     */
    public void setPartakeList(List<ProductDetailsBean.PartakeBean> partakeList) {
        this.partakeList = partakeList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return partakeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position rather than the record, so callers of getItem receive a
        // number, not a PartakeBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated and its children cached only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.product_details_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvPhone= (TextView) convertView.findViewById(R.id.tv_product_details_phone);
            viewHolder.tvSubscriptionCopies=(TextView) convertView.findViewById(R.id.tv_product_details_subscription_copies);
            viewHolder.tvTime=(TextView) convertView.findViewById(R.id.tv_product_details_time);

            viewHolder.imageAvatar=(CircleImageView) convertView.findViewById(R.id.image_default);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvPhone.setText(partakeList.get(position).getPhone());
        // The share count sits between "认购" and "份数", e.g. 3 gives "认购3份数".
        viewHolder.tvSubscriptionCopies.setText("认购"+partakeList.get(position).getBuyNumber()+"份数");
        viewHolder.tvTime.setText(partakeList.get(position).getTime());

        // 参与记录的头像使用圆形图片
        Glide.with(context)
                .load(partakeList.get(position).getAvatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(viewHolder.imageAvatar);
        // The listener is replaced on every bind and uses the final position of this call, so a
        // recycled row opens the record it currently shows.
        viewHolder.imageAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至夺宝记录
                Intent intent=new Intent(context, DuobaoRecordActivity.class);
                // Passes the record's order number as "orderNo" and a fixed type of "1" to the
                // record screen.
                intent.putExtra("orderNo",partakeList.get(position).getOrderNo());
                intent.putExtra("type", "1");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's three text views and its round avatar view.
     */
    public final class ViewHolder {
            // 参与记录
        public TextView tvPhone;
        public TextView tvSubscriptionCopies;
        public TextView tvTime;

        // 头像
        public CircleImageView imageAvatar;

        /**
         * Applies TextStyleHelper's shared style to the three text views in one call. Nothing in
         * getView calls it.
         */
        public void applyTextStyle() {
            TextStyleHelper.getInstance().applyStyle(tvPhone, tvSubscriptionCopies, tvTime);
        }
    }
}
