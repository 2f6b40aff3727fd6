/*
 * Binds rows of orders whose winnings the user may show off and share. Each row shows the product
 * image, period, name, order number, lucky number and winner, and caches its views in a ViewHolder
 * kept as the tag. The entry's status chooses one of three button states: under review, which is
 * disabled; not passed, which opens SharedActivity; and passed, where shareStatus further picks
 * between a share button opening ShareDialog and a disabled shared label. The check-count text
 * always opens CheckDetailsActivity for the row's order. A share click also sets two static fields
 * in AppConstants.
 */
package com.dorvalin.adapter.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.mine.SharedActivity;
import com.dorvalin.activity.mine.SharedListActivity;
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.beans.shared.SharedBean;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.share.ShareDialog;

import java.util.List;

// 晒单分享晒单列表
public class SharedListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SharedBean.ListEntity> items;
    private Context context;
    /**
     * Owner handed to ShareDialog; the plain context is what inflation, Glide and startActivity
     * use.
     */
    private SharedListActivity activity;
    private ShareDialog shareDialog;

    public SharedListAdapter(Context context, List<SharedBean.ListEntity> items, SharedListActivity activity) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    public void setItems(List<SharedBean.ListEntity> items) {
        this.items = items;
        // Redraws visible rows so getView binds them from the new list.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; size() is read without a check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable across list changes.
        return position;
    }

    public final class ViewHolder {
        private ImageView productIcon;
        private TextView periodView;
        private TextView nameView;
        private TextView orderNumView;
        private TextView myNumView;
        private TextView winnerView;
        private TextView luckyNumView;
        private TextView checkCountView;
        private TextView stateView;
        private Button shareButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when the widget offers no recycled view.
            convertView = inflater.inflate(R.layout.shared_item, null);
            holder = new ViewHolder();
            holder.productIcon = (ImageView) convertView.findViewById(R.id.img_product_icon);
            holder.periodView = (TextView) convertView.findViewById(R.id.tv_qishu);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.orderNumView = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.myNumView = (TextView) convertView.findViewById(R.id.tv_my_num);
            holder.winnerView = (TextView) convertView.findViewById(R.id.tv_winner);
            holder.luckyNumView = (TextView) convertView.findViewById(R.id.tv_lucky_num);
            holder.checkCountView = (TextView) convertView.findViewById(R.id.tv_check_count);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.shareButton = (Button) convertView.findViewById(R.id.btn_shared);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide loads the picture asynchronously into the possibly recycled ImageView, showing
        // my_page_loading while loading and again if loading fails.
        Glide.with(context).load(items.get(position).getGoodsPic()).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading).error(R.drawable.my_page_loading).into(holder.productIcon);

        // Wraps the period number, for example periods "12" shows 第12期.
        holder.periodView.setText("第" + items.get(position).getPeriods() + "期");
        holder.nameView.setText(items.get(position).getGoodsName());
        holder.orderNumView.setText(items.get(position).getOrderNum());
        holder.myNumView.setText(items.get(position).getLuckyNum());
        holder.winnerView.setText(items.get(position).getUserName());
        holder.luckyNumView.setText(items.get(position).getLuckyNum());

        // status is compared by calling equals on the returned string, so it must be non-null.
        // Only "0", "1" and "2" are handled.
        if (items.get(position).getStatus().equals("0")) {
            // 审核中
            holder.stateView.setTextColor(Color.parseColor("#FF7B22"));
            holder.stateView.setText(items.get(position).getMsg());
            holder.shareButton.setBackgroundResource(R.drawable.shared_ing);
            // The shared_ing background together with non-clickable marks the inactive state, the
            // same look used for the already-shared case below.
            holder.shareButton.setClickable(false);
            holder.shareButton.setText("审核中");
        } else if (items.get(position).getStatus().equals("1")) {
            // 未通过
            holder.stateView.setTextColor(Color.parseColor("#FF7B22"));
            holder.stateView.setText(items.get(position).getMsg());
            holder.shareButton.setBackgroundResource(R.drawable.shared_go);
            holder.shareButton.setClickable(true);
            holder.shareButton.setText("未通过");
            // The listener captures the final position and reads items when clicked, so it uses
            // whatever list the field holds at that moment.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SharedActivity.class);

                    intent.putExtra("orderNum", items.get(position).getOrderNum());
                    // mFrom "shared" marks launches from this list, while SharedNotAdapter sends
                    // "notshared".
                    intent.putExtra("mFrom", "shared");
                    // Order type "1" or "2" is forwarded as the type extra; any other value sends
                    // no type at all.
                    if (items.get(position).getOrderType().equals("1")) {

                        intent.putExtra("type", "1");

                    } else if (items.get(position).getOrderType().equals("2")) {

                        intent.putExtra("type", "2");
                    }

                    context.startActivity(intent);
                }
            });
        } else if (items.get(position).getStatus().equals("2")) {
            // 已通过
            holder.stateView.setText(items.get(position).getShareMsg());
            // Unlike the two branches above, the passed branch takes its state text from
            // getShareMsg instead of getMsg.
            holder.stateView.setTextColor(Color.parseColor("#FF7B22"));

            // shareStatus "0" means not yet shared; any other non-null value falls to the disabled
            // 已分享 state, and a null value throws.
            if (items.get(position).getShareStatus().equals("0")) {
                // 未分享
                holder.shareButton.setBackgroundResource(R.drawable.shared_go);
                holder.shareButton.setClickable(true);
                holder.shareButton.setText("分享");

                holder.shareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is built on every click, from the share data of the row clicked.
                        shareDialog = new ShareDialog(activity, items.get(position).getShare().getTitle(),
                                items.get(position).getShare().getContent(), items.get(position).getShare().getUrl());
                        // init() runs before show(v, 100), which receives the clicked button as
                        // its view.
                        shareDialog.init();

                        shareDialog.show(v, 100);
                        // These static fields are set on every click, after show().
                        AppConstants.sharingOrder = true;
                        // The row's id is stored here, not its order number.
                        AppConstants.sharingOrderId = items.get(position).getId();

                    }
                });
            } else {
                // 已分享
                holder.shareButton.setBackgroundResource(R.drawable.shared_ing);
                // Turned off so the already-shared row gives no click response.
                holder.shareButton.setClickable(false);
                holder.shareButton.setText("已分享");

            }

        }

        // Attached on every bind whatever the status, so check details stay reachable for every
        // row.
        holder.checkCountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CheckDetailsActivity.class);
                // The order number travels under the key "id".
                intent.putExtra("id", items.get(position).getOrderNum());
                // Same type forwarding as the share path: only "1" and "2" add a type extra.
                if (items.get(position).getOrderType().equals("1")) {

                    intent.putExtra("type", "1");

                } else if (items.get(position).getOrderType().equals("2")) {

                    intent.putExtra("type", "2");
                }
                context.startActivity(intent);
            }
        });

        // The returned view is the recycled one when one was given, now bound to this position.
        return convertView;
    }
}
