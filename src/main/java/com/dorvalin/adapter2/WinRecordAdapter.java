/*
 * Fills rows of winning records with a period, date, phone, user id, lucky number, join count and
 * an avatar loaded through Glide. Each row has two tap targets: the details text starts
 * CheckDetailsActivity and the avatar starts DuobaoRecordActivity, both passing the row's order
 * number and a type of "1". Rows reuse their child views through a WinRecordViewHolder kept in the
 * tag, and setItems replaces the list and redraws.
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
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.beans.DetilsWinBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WinRecordAdapter extends BaseAdapter {

    /**
     * Backing data; read by index on every bind and again when a tap happens, so a tap uses
     * whatever list this field holds at that moment.
     */
    private List<DetilsWinBean.DataListEntity> items;
    private LayoutInflater inflater;
    private Context context;
    public WinRecordAdapter(Context context, List<DetilsWinBean.DataListEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Stores the given list reference and notifies observers so all rows are rebuilt from it.
     */
    public void setItems(List<DetilsWinBean.DataListEntity> items) {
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

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        WinRecordViewHolder viewHolder = null;
        // A new row is inflated and its eight child views found once; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.details_win_activity_item, null);
            viewHolder = new WinRecordViewHolder();
            viewHolder.lotteryIssueView = ((TextView) convertView.findViewById(R.id.tv_win_qh));
            viewHolder.dateView = ((TextView) convertView.findViewById(R.id.tv_win_date));
            viewHolder.phoneView = ((TextView) convertView.findViewById(R.id.tv_win_phone));
            viewHolder.userIdView = ((TextView) convertView.findViewById(R.id.tv_user_id));
            viewHolder.luckyNumberView =  ((TextView) convertView.findViewById(R.id.tv_win_number));
            viewHolder.joinCountView = ((TextView) convertView.findViewById(R.id.tv_win_jion));
            viewHolder.detailsButton = ((TextView) convertView.findViewById(R.id.win_check_details));
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.cc_profile_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WinRecordViewHolder) convertView.getTag();
        }
        // Concatenating with "" makes a String, so setText treats the value as text rather than,
        // for an int, as a string resource id.
        viewHolder.joinCountView.setText("" + items.get(position).getBuyNumber());
        viewHolder.dateView.setText(items.get(position).getStartTime());
        viewHolder.luckyNumberView.setText(items.get(position).getLuckyNumber());
        viewHolder.userIdView.setText(items.get(position).getUser_id());
        viewHolder.phoneView.setText(items.get(position).getPhone());
        viewHolder.lotteryIssueView.setText(items.get(position).getPeriods());
        // The empty-image drawable appears while the avatar loads and when loading fails.
        Glide.with(context).load(items.get(position).getAvatar()).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_empty_img).error(R.drawable.my_page_empty_img).into(viewHolder.avatarView);

        // Listeners are replaced on each bind so the captured position follows the row's current
        // item; the item itself is looked up only when the tap happens.
        viewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CheckDetailsActivity.class);
                // The order number goes under the key "id" here, but under "orderNo" for the
                // avatar target below.
                intent.putExtra("id", items.get(position).getOrderNo());
                intent.putExtra("type", "1");
                context.startActivity(intent);
            }
        });

        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DuobaoRecordActivity.class);
                intent.putExtra("orderNo", items.get(position).getOrderNo());
                intent.putExtra("type", "1");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the eight child views found when a row is inflated.
     */
    public final class WinRecordViewHolder {
        private TextView lotteryIssueView;
        private TextView dateView;
        private TextView phoneView;
        private TextView userIdView;
        private TextView luckyNumberView;
        private TextView joinCountView;
        private TextView detailsButton;
        private CircleImageView avatarView;
    }
}
