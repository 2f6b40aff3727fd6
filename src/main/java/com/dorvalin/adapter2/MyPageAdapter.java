/*
 * Provides seven fixed menu rows, each an icon, a title and a separator line, chosen by position
 * in a switch. Rows are reused through a MyPageViewHolder kept in the row's tag, and each case
 * also stores the row index as the title view's tag. No backing list exists; getCount is fixed at
 * seven.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalin.R;

import java.util.List;
import java.util.Map;

public class MyPageAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;


    public MyPageAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Triggers a redraw of all rows; their content comes from the switch in getView, not from the
     * argument.
     */
    public void refresh(final List<Map<String, Object>> agencyList) {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the three child views of one row so they are found only when the row is inflated.
     */
    public final class MyPageViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public View lineView;
    }

    @Override
    public int getCount() {
        // Must match cases 0 to 6 in getView's switch; a larger count would reach the default
        // branch, which sets no view.
        return 7;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, as there is no backing data object.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyPageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_page_listview_item, null);
            holder = new MyPageViewHolder();
            holder.iconView = ((ImageView) convertView.findViewById(R.id.iv_my_page_recharge_item));
            holder.titleView = ((TextView) convertView.findViewById(R.id.tv_my_page_recharge_item));
            holder.lineView = convertView.findViewById(R.id.v_line_isvistion);

            convertView.setTag(holder);
        } else {
            holder = (MyPageViewHolder) convertView.getTag();
        }

        // Each case sets icon, tag, title and line together so a recycled row carries nothing from
        // its previous position.
        switch (position) {
            case 0:
                holder.iconView.setBackgroundResource(R.drawable.my_page_duobao_record);
                // The tag is the Integer row index, the same value getItemId returns for that
                // position.
                holder.titleView.setTag(0);
                holder.titleView.setText("夺宝记录");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 1:
                holder.iconView.setBackgroundResource(R.drawable.my_page_adress);
                holder.titleView.setTag(1);
                holder.titleView.setText("收货地址");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.iconView.setBackgroundResource(R.drawable.my_page_red_packet);
                holder.titleView.setTag(2);
                holder.titleView.setText("我的红包");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 3:
                holder.iconView.setBackgroundResource(R.drawable.my_page_shared);
                holder.titleView.setTag(3);
                holder.titleView.setText("我的晒单");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 4:
                holder.iconView.setBackgroundResource(R.drawable.my_page_duobaobi);
                holder.titleView.setTag(4);
                holder.titleView.setText("寻宝币记录");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 5:
                holder.iconView.setBackgroundResource(R.drawable.my_page_about_us);
                holder.titleView.setTag(5);
                holder.titleView.setText("关于我们");
                holder.lineView.setVisibility(View.VISIBLE);
                break;

            case 6:
                holder.iconView.setBackgroundResource(R.drawable.my_page_feed_back);
                holder.titleView.setTag(6);
                holder.titleView.setText("意见反馈");
                // The last row hides its separator line; the six rows above it show theirs.
                holder.lineView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        return convertView;
    }

}
