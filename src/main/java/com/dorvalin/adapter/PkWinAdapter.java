/*
 * Binds a list of finished PK matches to list rows. Each row shows two players, the round and
 * goods name, the lucky code, the winner, and whether the result was big or small. On each bind,
 * the code type picks which side is drawn as the winner. Each player is shown by nickname or by a
 * masked phone number, both avatars load through Glide, and the row's details text opens
 * CheckDetailsActivity for that match. setData swaps the list and redraws, and rows are recycled
 * through a holder kept in the view tag.
 */
package com.dorvalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.beans.pk.PkWinListBean;

import java.util.List;

public class PkWinAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PkWinListBean.mypkListEntity> results;
    private Context context;

    /**
     * The list is kept by reference, not copied, and must be non-null before the first getCount.
     */
    public PkWinAdapter(Context context, List<PkWinListBean.mypkListEntity> results){
        this.inflater = LayoutInflater.from(context);
        this.results = results;
        this.context  = context;
    }
    /**
     * Replaces the backing list and has every visible row rebound.
     */
    public void setData(List<PkWinListBean.mypkListEntity> results) {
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
        // Ids are positions, so they do not follow an entry across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PkWinViewHolder holder = null;
        // A new row is inflated once and its child views are cached in a holder. A recycled row
        // reads that holder back from its tag instead of searching its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pk_win_item, null);
            holder = new PkWinViewHolder();

            holder.leftAvatarImage = (ImageView) convertView.findViewById(R.id.image_left_default);
            holder.rightAvatarImage = (ImageView) convertView.findViewById(R.id.image_right_default);
            holder.leftStateImage = (ImageView) convertView.findViewById(R.id.image_pk_win_left_state);
            holder.rightStateImage = (ImageView) convertView.findViewById(R.id.image_pk_win_right_state);
            holder.leftTelText = (TextView) convertView.findViewById(R.id.tv_left_tel);
            holder.rightTelText = (TextView) convertView.findViewById(R.id.tv_right_tel);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.luckyNumText = (TextView) convertView.findViewById(R.id.tv_lucky_num);
            holder.winnerText = (TextView) convertView.findViewById(R.id.tv_winner);
            holder.bigSmallText = (TextView) convertView.findViewById(R.id.tv_big_small);
            holder.chakanText = (TextView) convertView.findViewById(R.id.tv_chakan);
            holder.leftBianLayout = (LinearLayout) convertView.findViewById(R.id.ll_left_bian);
            holder.rightBianLayout = (LinearLayout) convertView.findViewById(R.id.ll_right_bian);
            convertView.setTag(holder);
        } else {
            holder = (PkWinViewHolder) convertView.getTag();
        }
        //装载数据
        holder.nameText.setText("第"+results.get(position).getQi() + "期【PK专场】" +results.get(position).getPk_goods_name());
        holder.luckyNumText.setText(results.get(position).getCode());
        holder.winnerText.setText(results.get(position).getWin_user_nickname());
        // Only code type "1" counts as big: the left player gets the win icon and the right the
        // lose icon. Any other value swaps them. Only the winning side's layout gets a background
        // here; the other side's is cleared. getCode_type must not be null.
        if (results.get(position).getCode_type().equals("1")){
            holder.bigSmallText.setText("大");
            holder.leftStateImage.setBackgroundResource(R.drawable.win_big_icon);
            holder.rightStateImage.setBackgroundResource(R.drawable.lose_small_icon);
            // Both branches set the same five views, so a recycled row keeps nothing from the
            // match it showed before.
            holder.leftBianLayout.setBackgroundResource(R.drawable.my_page_empty_bg);
            holder.rightBianLayout.setBackgroundResource(R.color.transparent);
        }else {
            holder.bigSmallText.setText("小");
            holder.leftStateImage.setBackgroundResource(R.drawable.lose_big_icon);
            holder.rightStateImage.setBackgroundResource(R.drawable.win_small_icon);
            holder.rightBianLayout.setBackgroundResource(R.drawable.my_page_empty_bg);
            holder.leftBianLayout.setBackgroundResource(R.color.transparent);
        }
        //姓名
        if (results.get(position).getLeft_nickname().equals("")){
            // With an empty nickname, the mobile number is shown with its middle four digits
            // masked: 13812345678 becomes 138****5678. Every run of eleven digits in the string is
            // masked this way, and a string with no such run is shown unchanged. Both nickname and
            // mobile must be non-null.
            holder.leftTelText.setText(results.get(position).getLeft_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }else {
            holder.leftTelText.setText(results.get(position).getLeft_nickname());
        }
        // The right player uses the same fallback and the same masking.
        if (results.get(position).getRight_nickname().equals("")){
            holder.rightTelText.setText(results.get(position).getRight_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }else {
            holder.rightTelText.setText(results.get(position).getRight_nickname());
        }
        // Each avatar shows the empty-profile image while loading or on failure. Binding into a
        // reused view replaces that view's earlier request, so recycled rows never flash the
        // previous match's faces.
        Glide.with(context).load(results.get(position).getLeft_avatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(holder.leftAvatarImage);
        Glide.with(context).load(results.get(position).getRight_avatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(holder.rightAvatarImage);

        //点击查看
        holder.chakanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind and replaces the one a recycled row carried.
                // It reads results when tapped, not when bound, so after setData it opens whatever
                // match now sits at this position.
                Intent intent = new Intent(context, CheckDetailsActivity.class);
                intent.putExtra("id",results.get(position).getPkorderid());
                // The match id and a type extra travel together; every tap from this list sends
                // type "2".
                intent.putExtra("type","2");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * One holder per inflated row. Its fields are public so getView can fill them directly.
     */
    public final class PkWinViewHolder {
        public ImageView leftAvatarImage;
        public ImageView rightAvatarImage;
        public ImageView leftStateImage;
        public ImageView rightStateImage;
        public TextView leftTelText;
        public TextView rightTelText;
        public TextView nameText;
        public TextView luckyNumText;
        public TextView winnerText;
        public TextView bigSmallText;
        public TextView chakanText;
        public LinearLayout leftBianLayout;
        public LinearLayout rightBianLayout;
    }
}
