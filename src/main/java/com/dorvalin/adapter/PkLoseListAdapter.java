/*
 * Lists finished PK matches that the user lost. Each row shows the period and goods title, the
 * lucky code, the winner's nickname, which side won (big or small), and both participants with
 * avatars and names or masked mobiles. getView binds a recycled row through its ViewHolder.
 * Tapping the view-details text opens CheckDetailsActivity for that row's PK order. setPkLoseList
 * replaces the data and notifies the list view.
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
import com.dorvalin.beans.pk.PkLoseListBean;

import java.util.List;

/**
 * Follows the usual BaseAdapter cycle: getCount and getItem read the list, and getView fills one
 * row per position.
 */
public class PkLoseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 失败列表
    private List<PkLoseListBean.mypkListEntity> pkLoseList;
    /**
     * Kept so that getView can load images with Glide and start the details activity from a click.
     */
    private Context context;

    /**
     * 构造函数
     */
    public PkLoseListAdapter(Context context,List<PkLoseListBean.mypkListEntity> pkLoseList) {
        inflater = LayoutInflater.from(context);
        // Stored as passed, not copied. It must be non-null, because getCount reads size()
        // directly.
        this.pkLoseList = pkLoseList;
        this.context=context;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the visible rows are rebuilt.
     */
    public void setPkLoseList(List<PkLoseListBean.mypkListEntity> pkLoseList) {
        this.pkLoseList = pkLoseList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pkLoseList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkLoseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is supplied, and its children are
            // looked up once into the holder.
            convertView = inflater.inflate(R.layout.pk_lose_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageLeftDefault=(ImageView) convertView.findViewById(R.id.image_left_default);
            viewHolder.imageRightDefault=(ImageView) convertView.findViewById(R.id.image_right_default);
            viewHolder.imageLeftState=(ImageView) convertView.findViewById(R.id.image_pk_lose_left_state);
            viewHolder.imageRightState=(ImageView) convertView.findViewById(R.id.image_pk_lose_right_state);
            viewHolder.tvLeftTel=(TextView) convertView.findViewById(R.id.tv_left_tel);
            viewHolder.tvRightTel=(TextView) convertView.findViewById(R.id.tv_right_tel);
            viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvLuckyNum=(TextView) convertView.findViewById(R.id.tv_lucky_num);
            viewHolder.tvWinner=(TextView) convertView.findViewById(R.id.tv_winner);
            viewHolder.tvBigSmall=(TextView) convertView.findViewById(R.id.tv_big_small);
            viewHolder.tvChakan=(TextView) convertView.findViewById(R.id.tv_chakan);

            viewHolder.llLeftBian=(LinearLayout) convertView.findViewById(R.id.ll_left_bian);
            viewHolder.llRightBian=(LinearLayout) convertView.findViewById(R.id.ll_right_bian);

            // Stores the holder on the row so that the else branch can reuse it without further
            // lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Same title format as the in-progress list: the period number, then "期【PK专场】", then the
        // goods name.
        viewHolder.tvName.setText("第"+pkLoseList.get(position).getQi()+"期【PK专场】"+pkLoseList.get(position).getPk_goods_name());
        // The lucky code and the winner nickname are copied into the row as they arrive from the
        // entry.
        viewHolder.tvLuckyNum.setText(pkLoseList.get(position).getCode());
        viewHolder.tvWinner.setText(pkLoseList.get(position).getWin_user_nickname());

        // getCode_type() must not be null. "1" means the left (big) side won; any other value
        // means the right (small) side won. Both branches set the icons and borders for both sides.
        if(pkLoseList.get(position).getCode_type().equals("1")){
            viewHolder.tvBigSmall.setText("大");
            viewHolder.imageLeftState.setBackgroundResource(R.drawable.win_big_icon);
            viewHolder.imageRightState.setBackgroundResource(R.drawable.lose_small_icon);
            // Only the winning side gets the border background.
            viewHolder.llLeftBian.setBackgroundResource(R.drawable.my_page_empty_bg);
            viewHolder.llRightBian.setBackgroundResource(R.color.transparent);
        }else{
            viewHolder.tvBigSmall.setText("小");
            viewHolder.imageLeftState.setBackgroundResource(R.drawable.lose_big_icon);
            viewHolder.imageRightState.setBackgroundResource(R.drawable.win_small_icon);
            // Mirror of the left-win branch: the right border is shown and the left one is cleared
            // to transparent.
            viewHolder.llRightBian.setBackgroundResource(R.drawable.my_page_empty_bg);
            viewHolder.llLeftBian.setBackgroundResource(R.color.transparent);
        }

        // Shows the left nickname when it is non-empty. Otherwise it shows the mobile with its
        // middle 4 digits masked, e.g. "12345678901" becomes "123****8901".
        if(pkLoseList.get(position).getLeft_nickname().equals("")){
            viewHolder.tvLeftTel.setText(pkLoseList.get(position).getLeft_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        }else{
            viewHolder.tvLeftTel.setText(pkLoseList.get(position).getLeft_nickname());
        }

        // The right side uses the same rule as the left: nickname first, masked mobile as the
        // fallback.
        if(pkLoseList.get(position).getRight_nickname().equals("")){
            viewHolder.tvRightTel.setText(pkLoseList.get(position).getRight_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        }else{
            viewHolder.tvRightTel.setText(pkLoseList.get(position).getRight_nickname());
        }

        // Both avatars are reloaded on every bind, with my_page_empty_img as the placeholder and
        // the error image.
        Glide.with(context)
                .load(pkLoseList.get(position).getLeft_avatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(viewHolder.imageLeftDefault);
        Glide.with(context)
                .load(pkLoseList.get(position).getRight_avatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(viewHolder.imageRightDefault);

        // 查看详情
        viewHolder.tvChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至查看详情
                Intent intent=new Intent(context, CheckDetailsActivity.class);
                // A new listener is set on each bind and captures this call's final position. A
                // recycled row therefore opens the entry it currently shows, identified by its
                // pkorderid, with type "2".
                intent.putExtra("id",pkLoseList.get(position).getPkorderid());
                intent.putExtra("type","2");
                context.startActivity(intent);
            }
        });

        // The filled row is returned for display and later recycling.
        return convertView;
    }

    /**
     * Caches the thirteen child views of a pk_lose_item row, including the two border containers
     * toggled by the winning side.
     */
    public final class ViewHolder {
        public ImageView imageLeftDefault;
        public ImageView imageRightDefault;
        public ImageView imageLeftState;
        public ImageView imageRightState;
        public TextView tvLeftTel;
        public TextView tvRightTel;
        public TextView tvName;
        public TextView tvLuckyNum;
        public TextView tvWinner;
        public TextView tvBigSmall;
        public TextView tvChakan;

        public LinearLayout llLeftBian;
        public LinearLayout llRightBian;
    }
}
