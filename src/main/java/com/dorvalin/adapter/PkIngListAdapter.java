/*
 * Backs a list of PK matchups that are still running. Each row shows a period-and-goods title and
 * a participant on the left and on the right. getView fills a recycled row through the ViewHolder
 * kept in the view's tag. For each side it picks one of two displays: a waiting-for-opponent state
 * when that side's avatar and mobile are empty strings, or the participant's name or masked mobile
 * with a win-state icon and border. setPkIngList swaps in a new list and asks the list view to
 * redraw.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.R;
import com.dorvalin.beans.pk.PkIngListBean;
import com.dorvalin.utils.ImageLoaderHelper;

import java.util.List;

/**
 * PK中列表
 */
public class PkIngListAdapter extends BaseAdapter {
    /**
     * Set up in the constructor from the given Context and used only to inflate new rows.
     */
    private LayoutInflater inflater;
    // PK中列表
    private List<PkIngListBean.mypkListEntity> pkIngList;
    private Context context;

    // universal-ImageLoader
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * 构造函数
     */
    public PkIngListAdapter(Context context,List<PkIngListBean.mypkListEntity> pkIngList) {
        // The list is stored as given, not copied, and must not be null, because getCount calls
        // size() on it directly.
        inflater = LayoutInflater.from(context);
        this.pkIngList = pkIngList;
        this.context=context;
        displayOptions = ImageLoaderHelper.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so that the attached list view asks
     * again for the count and the rows.
     */
    public void setPkIngList(List<PkIngListBean.mypkListEntity> pkIngList) {
        this.pkIngList = pkIngList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per entry, so an empty list shows no rows.
        return pkIngList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkIngList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not follow an entry once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Passing null as the parent
        // means no parent layout params are applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pk_ing_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageLeftAvatar=(ImageView) convertView.findViewById(R.id.image_default);
            viewHolder.imageLeftState=(ImageView) convertView.findViewById(R.id.image_pk_ing_state_left);
            viewHolder.imageRightState=(ImageView) convertView.findViewById(R.id.image_pk_ing_state_right);
            viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTel=(TextView) convertView.findViewById(R.id.tv_tel);
            viewHolder.imageRightAvatar=(ImageView) convertView.findViewById(R.id.image_waiting_icon);
            viewHolder.tvRightTel=(TextView) convertView.findViewById(R.id.tv_right_tel);
            viewHolder.llLeftBian=(LinearLayout) convertView.findViewById(R.id.ll_left_bian);
            viewHolder.llRightBian=(LinearLayout) convertView.findViewById(R.id.ll_right_bian);

            // The holder is stored in the tag so that later reuse can skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Builds the title from the period number and the goods name, e.g. period 12 and name "X"
        // gives "第12期【PK专场】X".
        viewHolder.tvName.setText("第"+pkIngList.get(position).getQi()+"期【PK专场】"+pkIngList.get(position).getPk_goods_name());

        // 左侧参与者
        if(pkIngList.get(position).getLeft_avatar().equals("")
                &&pkIngList.get(position).getLeft_mobile().equals("")
                &&pkIngList.get(position).getLeft_avatar().equals("")){
            // Waiting branch. Every view this side touches is reset here, because a recycled row
            // may still show a participant from an earlier position.
            viewHolder.imageLeftState.setVisibility(View.GONE);
            viewHolder.tvTel.setText("等待对手...");
            viewHolder.llLeftBian.setBackgroundResource(R.color.transparent);
            Glide.with(context)
                    .load(pkIngList.get(position).getLeft_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(viewHolder.imageLeftAvatar);
        }else{
            // Occupied branch. The left side always gets the big-side state icon in this branch,
            // whatever the match outcome.
            viewHolder.imageLeftState.setVisibility(View.VISIBLE);
            viewHolder.imageLeftState.setBackgroundResource(R.drawable.win_big_icon);
            if(pkIngList.get(position).getLeft_nickname().equals("")) {
                // With no nickname, the mobile is masked: the regex keeps the first 3 and last 4
                // digits of any 11-digit run, e.g. "12345678901" becomes "123****8901". A string
                // with no 11-digit run is left unchanged.
                viewHolder.tvTel.setText(pkIngList.get(position).getLeft_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            }else{
                viewHolder.tvTel.setText(pkIngList.get(position).getLeft_nickname());
            }
            // Only occupied sides get the border background. Waiting sides are set to transparent
            // so that a recycled border does not remain.
            viewHolder.llLeftBian.setBackgroundResource(R.drawable.my_page_empty_bg);
            Glide.with(context)
                    .load(pkIngList.get(position).getLeft_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_empty_img)
                    .error(R.drawable.my_page_empty_img)
                    .into(viewHolder.imageLeftAvatar);
        }

        // 右侧参与者
        if(pkIngList.get(position).getRight_avatar().equals("")
                &&pkIngList.get(position).getRight_mobile().equals("")
                &&pkIngList.get(position).getRight_avatar().equals("")){
            // The right side mirrors the left, with its own waiting test on the right avatar and
            // mobile.
            viewHolder.imageRightState.setVisibility(View.GONE);
            viewHolder.tvRightTel.setText("等待对手...");
            viewHolder.llRightBian.setBackgroundResource(R.color.transparent);
            Glide.with(context)
                    .load(pkIngList.get(position).getRight_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.default_icon)
                    .error(R.drawable.default_icon)
                    .into(viewHolder.imageRightAvatar);
        }else{
            // The right side uses the small-side state icon, which pairs with the left side's big
            // icon.
            viewHolder.imageRightState.setVisibility(View.VISIBLE);
            viewHolder.imageRightState.setBackgroundResource(R.drawable.win_small_icon);
            if(pkIngList.get(position).getRight_nickname().equals("")) {
                // Same 3-digit and 4-digit mask as the left side, applied to the right mobile when
                // the right nickname is an empty string.
                viewHolder.tvRightTel.setText(pkIngList.get(position).getRight_mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
            }else{
                viewHolder.tvRightTel.setText(pkIngList.get(position).getRight_nickname());
            }
            viewHolder.llRightBian.setBackgroundResource(R.drawable.my_page_empty_bg);
            Glide.with(context)
                    .load(pkIngList.get(position).getRight_avatar())
                    .animate(R.anim.item_alpha_in)
                    .placeholder(R.drawable.my_page_empty_img)
                    .error(R.drawable.my_page_empty_img)
                    .into(viewHolder.imageRightAvatar);
        }

        // Returns the same view it filled, whether it was new or recycled, so the list can recycle
        // it again.
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated. ll*Bian are the border
     * containers whose background marks an occupied side.
     */
    public final class ViewHolder {
        public ImageView imageLeftAvatar;
        public ImageView imageLeftState;
        public ImageView imageRightState;
        public TextView tvName;
        public TextView tvTel;
        public ImageView imageRightAvatar;
        public TextView tvRightTel;

        public LinearLayout llLeftBian;
        public LinearLayout llRightBian;
    }
}
