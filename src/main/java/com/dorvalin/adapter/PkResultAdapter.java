/*
 * Binds a list of PK result entries to list rows, one row per entry, showing the winner's avatar,
 * a big or small icon, the round, the draw time, the winner's nickname and id, and the winning
 * code. setData swaps in a new list and asks the list to redraw. getView reuses recycled rows
 * through a holder stored in each row's tag.
 */
package com.dorvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.beans.pk.PkResultBean;

import java.util.List;

public class PkResultAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<PkResultBean.pkResultListEntity> results;
    private Context context;
    /**
     * The list is kept by reference, not copied. It must be non-null before the list first calls
     * getCount.
     */
    public PkResultAdapter(Context context, List<PkResultBean.pkResultListEntity> results){
        this.inflater = LayoutInflater.from(context);
        this.results = results;
        this.context  = context;
    }
    /**
     * Replaces the backing list, then has every visible row rebound from it.
     */
    public void setData(List<PkResultBean.pkResultListEntity> results) {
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
        // Ids are plain positions, so after setData an id names whatever entry now sits at that
        // index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PkResultAdapter.PkResultViewHolder holder = null;
        // Only a new row is inflated and has its child views looked up. A recycled row gets them
        // back from the tag set below, which skips the lookups on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pk_result_item, null);
            holder = new PkResultViewHolder();
            holder.qihaoText = (TextView) convertView.findViewById(R.id.tv_result_qihao);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.cc_profile_image);
            holder.bigSmallIcon = (ImageView) convertView.findViewById(R.id.image_big_small);
            holder.winDateText = (TextView) convertView.findViewById(R.id.tv_win_date);
            holder.winPhoneText = (TextView) convertView.findViewById(R.id.tv_win_phone);
            holder.userIdText = (TextView) convertView.findViewById(R.id.tv_user_id);
            holder.winNumberText = (TextView) convertView.findViewById(R.id.tv_win_number);

            convertView.setTag(holder);
        } else {
            holder = (PkResultAdapter.PkResultViewHolder) convertView.getTag();
        }
        // The empty-profile drawable shows while the avatar loads and if it fails. Loading into a
        // reused ImageView replaces that view's earlier Glide request, so a recycled row does not
        // keep another entry's avatar.
        Glide.with(context).load(results.get(position).getAvatar())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_empty_img)
                .error(R.drawable.my_page_empty_img)
                .into(holder.profileImage);
        // Only code type "1" gets the big icon; any other value, including an empty string, gets
        // the small one. The value must not be null.
        if (results.get(position).getCode_type().equals("1")){
            holder.bigSmallIcon.setBackgroundResource(R.drawable.win_big_icon);
        }else {
            holder.bigSmallIcon.setBackgroundResource(R.drawable.win_small_icon);
        }
        // The round number is wrapped in the 第…期 form, so round 25 reads 第25期.
        holder.qihaoText.setText("第"+ results.get(position).getQi()+"期");
        holder.winDateText.setText(results.get(position).getKaijiang_time());
        holder.winPhoneText.setText(results.get(position).getWin_user_nickname());
        holder.userIdText.setText(results.get(position).getWin_user_id());
        holder.winNumberText.setText(results.get(position).getWin_code());
        return convertView;
    }
    /**
     * Caches one row's child views and lives in that row's tag for as long as the row is recycled.
     */
    public final class PkResultViewHolder {
        private TextView qihaoText;
        private ImageView profileImage;
        private ImageView bigSmallIcon;
        private TextView winDateText;
        private TextView winPhoneText;
        private TextView userIdText;
        private TextView winNumberText;
    }
}
