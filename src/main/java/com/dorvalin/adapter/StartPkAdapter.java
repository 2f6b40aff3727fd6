/*
 * Binds a list of open PK matches, each with a left and a right seat, to rows from which the user
 * can join a match. A seat counts as empty only when its mobile, avatar and nickname are all empty
 * strings. An empty seat shows a default icon and the 我要PK label, and tapping its avatar passes
 * the match id and seat type to StartPkActivity, then calls its resubmitOrder. A taken seat shows
 * its player's avatar and either the nickname or a masked phone number. The adapter writes
 * straight into the activity's public fields, which is why it holds the activity as well as a
 * context.
 */
package com.dorvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.pk.StartPkActivity;
import com.dorvalin.beans.pk.StartPkBean;

import java.util.List;

public class StartPkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StartPkBean.pkListEntity> results;
    private StartPkActivity activity;
    private Context context;

    /**
     * The context is used for inflating and for Glide; the activity only receives seat taps. The
     * list must be non-null.
     */
    public StartPkAdapter(Context context, List<StartPkBean.pkListEntity> results, StartPkActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.results = results;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Replaces the backing list and has every visible row rebound.
     */
    public void setData(List<StartPkBean.pkListEntity> results) {
        this.results = results;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and do not follow a match across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StartPkViewHolder holder = null;
        // A new row is inflated once with its child views cached in a holder. A recycled row reads
        // the holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.start_pk_list_item, null);
            holder = new StartPkViewHolder();
            holder.leftImage = (ImageView) convertView.findViewById(R.id.image_left);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.image_right);
            holder.leftTelText = (TextView) convertView.findViewById(R.id.tv_left_tel);
            holder.rightTelText = (TextView) convertView.findViewById(R.id.tv_right_tel);
            holder.leftBigImage = (ImageView) convertView.findViewById(R.id.tv_left_big);
            holder.rightSmallImage = (ImageView) convertView.findViewById(R.id.tv_right_small);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
            convertView.setTag(holder);
        } else {
            holder = (StartPkViewHolder) convertView.getTag();
        }
        /**设置数据*/
        //判断左边边玩家id
        if (results.get(position).getLeft_mobile().equals("") && results.get(position).getLeft_avatar().equals("") && results.get(position).getLeft_nickname().equals("")) {
            // All three getters must return non-null for this test. In an empty seat the avatar
            // string is empty, and because placeholder and error are both the default icon, that
            // icon shows however the empty load ends.
            Glide.with(context).load(results.get(position).getLeft_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(holder.leftImage);
            holder.leftTelText.setText("我要PK");
            holder.leftBigImage.setBackgroundResource(R.drawable.lose_big_icon);
            holder.leftLayout.setBackgroundResource(R.color.transparent);
            holder.rightImage.setClickable(false);
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads results at tap time, so after setData it joins whichever
                    // match now sits at this position. The left seat sends bet type "1" through
                    // the activity's fields, not as arguments.
                    activity.selectedOrderId = results.get(position).getPkorderid();
                    activity.betType = "1";
                    activity.resubmitOrder();
                }
            });
        } else {
            // In a taken left seat, the player's avatar shows with the empty-profile image as the
            // fallback.
            Glide.with(context).load(results.get(position).getLeft_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_empty_img)
                    .error(R.drawable.my_page_empty_img)
                    .into(holder.leftImage);
            // With no nickname, the middle four digits of the mobile number are masked:
            // 13812345678 becomes 138****5678. A string without an eleven-digit run is shown
            // unchanged.
            if (results.get(position).getLeft_nickname().equals("")) {
                holder.leftTelText.setText(results.get(position).getLeft_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                holder.leftTelText.setText(results.get(position).getLeft_nickname());
            }
            holder.leftBigImage.setBackgroundResource(R.drawable.win_big_icon);
            holder.leftLayout.setBackgroundResource(R.drawable.my_page_empty_bg);
            // A taken seat cannot be taken again: drop the listener a recycled row may still carry.
            holder.leftImage.setOnClickListener(null);
        }
        //判断右边边玩家id
        if (results.get(position).getRight_avatar().equals("") && results.get(position).getRight_mobile().equals("") && results.get(position).getRight_nickname().equals("")) {
            // The right seat uses the same emptiness test; the fields are checked in a different
            // order, but all three must still be empty.
            Glide.with(context).load(results.get(position).getRight_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(holder.rightImage);
            holder.rightTelText.setText("我要PK");
            holder.rightSmallImage.setBackgroundResource(R.drawable.lose_small_icon);
            holder.rightLayout.setBackgroundResource(R.color.transparent);
            holder.leftImage.setClickable(false);
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right seat joins with bet type "2" through the same activity fields,
                    // then triggers the same resubmit.
                    activity.selectedOrderId = results.get(position).getPkorderid();
                    activity.betType = "2";
                    activity.resubmitOrder();
                }
            });
        } else {
            // A taken right seat mirrors the left: it loads the player's avatar with the
            // empty-profile image as the fallback.
            Glide.with(context).load(results.get(position).getRight_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_empty_img)
                    .error(R.drawable.my_page_empty_img)
                    .into(holder.rightImage);
            // The same nickname-or-masked-mobile rule applies here, so the mobile must be non-null
            // even when a nickname is present.
            if (results.get(position).getRight_nickname().equals("")) {
                holder.rightTelText.setText(results.get(position).getRight_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                holder.rightTelText.setText(results.get(position).getRight_nickname());
            }
            holder.rightSmallImage.setBackgroundResource(R.drawable.win_small_icon);
            holder.rightLayout.setBackgroundResource(R.drawable.my_page_empty_bg);
            // The right seat also drops any join listener a recycled row still carries.
            holder.rightImage.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * One holder per inflated row, stored in its tag. Its fields are public so getView can fill
     * them directly.
     */
    public final class StartPkViewHolder {
        public ImageView leftImage;
        public ImageView rightImage;
        public TextView leftTelText;
        public TextView rightTelText;
        public ImageView leftBigImage;
        public ImageView rightSmallImage;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
    }
}
