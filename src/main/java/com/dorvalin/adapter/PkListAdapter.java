/*
 * Drives the PK goods list. Each row shows the goods name, how many people have joined, a state
 * label and a product picture loaded with Glide. The label comes from the entry's active flag.
 * Rows are recycled through a ViewHolder kept in the view's tag, and setPkList replaces the data
 * and notifies the list view.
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
import com.dorvalin.beans.pk.PkBean;

import java.util.List;

/**
 * PK列表
 */
public class PkListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored by reference from the constructor or setPkList. It must not be null, because getCount
     * reads size() directly.
     */
    private List<PkBean.ListEntity> pkList;
    private Context context;
    /**
     * 构造函数
     */
    public PkListAdapter(Context context,List<PkBean.ListEntity> pkList) {
        inflater = LayoutInflater.from(context);
        this.pkList = pkList;
        this.context=context;
    }

    /**
     * Swaps in a new list and triggers a redraw through notifyDataSetChanged.
     */
    public void setPkList(List<PkBean.ListEntity> pkList) {
        this.pkList = pkList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pkList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pk_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.img_pk_product);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tvPkState = (TextView) convertView.findViewById(R.id.tv_pk_state);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(pkList.get(position).getName());
        // The join count is placed between "已有" and "人参与", e.g. 5 gives "已有5人参与".
        viewHolder.tvNum.setText("已有"+pkList.get(position).getCanyurenshu()+"人参与");
        // getActive() must not be null. Only "0" shows the start-PK label and button background.
        // Any other value, including an empty string, shows the in-progress style.
        if(pkList.get(position).getActive().equals("0")){
            viewHolder.tvPkState.setText("发起PK");
            viewHolder.tvPkState.setBackgroundResource(R.drawable.btn_pk_go);
        }else{
            viewHolder.tvPkState.setText("PK中...");
            viewHolder.tvPkState.setBackgroundResource(R.drawable.btn_pk_ing);
        }

        // The product picture is requested on every bind. my_page_loading is shown while it loads
        // and if it fails.
        Glide.with(context)
                .load(pkList.get(position).getPic())
                .animate(R.anim.item_alpha_in)
                .placeholder(R.drawable.my_page_loading)
                .error(R.drawable.my_page_loading)
                .into(viewHolder.productImage);

        return convertView;
    }

    /**
     * Caches the four child views of a pk_list_item row.
     */
    public final class ViewHolder {
        public ImageView productImage;

        public TextView tvName;
        public TextView tvNum;

        public TextView tvPkState;
    }
}
