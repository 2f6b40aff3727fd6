/*
 * Supplies a list widget with rows for expired red packets. Each row is inflated once from
 * red_packet_expired_item, and its four text views are cached in a ViewHolder stored as the view's
 * tag. When the widget recycles a row, the views are refilled from the entry at the requested
 * position. Callers swap the data through setItems, which also asks the widget to redraw.
 */
package com.dorvalin.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.beans.redpacket.ExpiredRedPacketBean;

import java.util.List;

/**
 * 已过期红包
 */
public class ExpiredRedPacketAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; getCount calls size() on it, so it must be non-null before
     * the widget first asks for a count.
     */
    private List<ExpiredRedPacketBean.hongbaoEntity> items;
    private Context context;

    public ExpiredRedPacketAdapter(Context context, List<ExpiredRedPacketBean.hongbaoEntity> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public void setItems(List<ExpiredRedPacketBean.hongbaoEntity> items) {
        this.items = items;
        // Makes attached views call getCount and getView again, so rows reflect the newly assigned
        // list.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setItems swaps
        // in a reordered list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null root means the item layout's own root layout params are not resolved against
            // the parent.
            convertView = inflater.inflate(R.layout.red_packet_expired_item, null);
            holder = new ViewHolder();
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_red_packet_money);
            holder.nameView = (TextView) convertView.findViewById(R.id.red_pac_name);
            holder.conditionView = (TextView) convertView.findViewById(R.id.red_pac_condition);
            holder.dateView = (TextView) convertView.findViewById(R.id.red_pac_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.priceView.setText(items.get(position).getHongbaoPrice());
        holder.nameView.setText(items.get(position).getHongbaoType());
        holder.conditionView.setText(items.get(position).getHongbaoCondition());
        // The label reads "validity:" followed by the bean's overdue time exactly as returned.
        holder.dateView.setText("有效期:" + items.get(position).getHongbaoOverdueTime());
        return convertView;
    }

    public final class ViewHolder {
        private TextView priceView;
        private TextView nameView;
        private TextView conditionView;
        private TextView dateView;
    }

}
