/*
 * Lays out goods two per row: row n shows item 2n on the left and, when it exists, item 2n+1 on
 * the right. getCount derives the row count from the item count, and getView fills both halves
 * from one ProductGridViewHolder, computing a percentage for each progress bar and loading
 * pictures through Glide. A tap on either half starts ProductDetailsActivity1 with the goods id,
 * read from that half's tag, the item's period number and a type of "1". setItems swaps the list
 * and redraws.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvalin.R;
import com.dorvalin.activity.ProductDetailsActivity1;
import com.dorvalin.beans.HomePageListDetilsBean;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<HomePageListDetilsBean.GoodsListEntity> items;

    public GoodsListAdapter(Context context, List<HomePageListDetilsBean.GoodsListEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public void setItems(List<HomePageListDetilsBean.GoodsListEntity> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last item still gets its own row: 6 items give 3 rows, 7 items give
        // 4.
        return items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ProductGridViewHolder viewHolder = null;
        // A new row is inflated and all sixteen child views are found once; recycled rows read the
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ProductGridViewHolder();
            convertView = inflater.inflate(R.layout.grid_head_item, null);
            viewHolder.leftContainer = (LinearLayout)convertView.findViewById(R.id.ll_page);
            viewHolder.rightContainer = (LinearLayout)convertView.findViewById(R.id.ll_page1);
            viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_gridview_item1);
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.iv_gridview_item2);
            viewHolder.leftProgress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            viewHolder.rightProgress =(ProgressBar) convertView.findViewById(R.id.progressBar2);
            viewHolder.leftNameView = (TextView) convertView.findViewById(R.id.tv_grid_name1);
            viewHolder.rightNameView = (TextView) convertView.findViewById(R.id.tv_grid_name2);
            viewHolder.leftDescView = (TextView) convertView.findViewById(R.id.tv_grid_Describe1);
            viewHolder.rightDescView = (TextView) convertView.findViewById(R.id.tv_grid_Describe2);
            viewHolder.leftPercentView = (TextView) convertView.findViewById(R.id.tv_grid_TotalPeople1);
            viewHolder.rightPercentView = (TextView) convertView.findViewById(R.id.tv_grid_TotalPeople2);
            viewHolder.leftGoMallView = (TextView) convertView.findViewById(R.id.tv_grid_gomall1);
            viewHolder.rightGoMallView = (TextView) convertView.findViewById(R.id.tv_grid_gomall2);
            viewHolder.leftPeriodView = (TextView) convertView.findViewById(R.id.tv_grid_Qishu1);
            viewHolder.rightPeriodView = (TextView) convertView.findViewById(R.id.tv_grid_Qishu2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductGridViewHolder) convertView.getTag();
        }

        // An empty list would put the left index 0 out of range, so nothing is bound in that case.
        if (items.size() != 0) {
            // The goods id is kept as the container's tag; the click listener reads it back from
            // the clicked view.
            viewHolder.leftContainer.setTag(items.get(0 + position * 2).getGoodsId());
            viewHolder.leftNameView.setText(items.get(0 + position * 2).getName());
            viewHolder.leftPeriodView.setText("第"+items.get(0 + position * 2).getQishu()+"期");
            viewHolder.leftDescView.setText(items.get(0 + position * 2).getDescribe());
            // The price serves as the total count; both strings must parse as floats, or
            // Float.parseFloat throws NumberFormatException.
            String totalRegCount = items.get(0 + position * 2).getPrice();
            String surplusRegCount = items.get(0 + position * 2).getSurplusPeople();
            // With price "100" and surplus "25", (100 - 25) / 100 * 100 = 75, shown as "75%" and
            // set as progress 75; the int cast truncates, so 66.7 becomes 66. A price of "0"
            // divides a float by zero, which yields NaN or an infinity instead of throwing.
            float percent = (Float.parseFloat(totalRegCount) - Float.parseFloat(surplusRegCount)) / Float.parseFloat(totalRegCount) * 100;
            viewHolder.leftPercentView.setText((int)percent + "%");
            viewHolder.leftProgress.setProgress((int)percent);
            Glide.with(context).load(items.get(0 + position * 2).getPic()).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading).error(R.drawable.my_page_loading).into(viewHolder.leftImage);
            // A new listener is set on each bind so the captured position matches the row now
            // shown.
            viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProductDetailsActivity1.class);
                    intent.putExtra("GoodsId", v.getTag().toString());
                    intent.putExtra("Qishu", items.get(0 + position * 2).getQishu());
                    intent.putExtra("Type", "1");
                    context.startActivity(intent);
                }
            });
            // Checks that the right half has an item: with 5 items, row 2 has left index 4 and
            // right index 5, which is not below 5, so the right half is hidden.
            if (1 + position * 2 < items.size()) {
                viewHolder.rightContainer.setTag(items.get(1 + position * 2).getGoodsId());
                // Set visible again on each bind because a recycled row may have been hidden as a
                // lone last row.
                viewHolder.rightContainer.setVisibility(View.VISIBLE);
                viewHolder.rightNameView.setText(items.get(1 + position * 2).getName());
                viewHolder.rightPeriodView.setText("第"+items.get(1 + position * 2).getQishu()+"期");
                viewHolder.rightDescView.setText(items.get(1 + position * 2).getDescribe());
                String totalRegCount1 = items.get(1 + position * 2).getPrice();
                String surplusRegCount1 = items.get(1 + position * 2).getSurplusPeople();
                float percent1 = (Float.parseFloat(totalRegCount1) - Float.parseFloat(surplusRegCount1)) / Float.parseFloat(totalRegCount1) * 100;
                viewHolder.rightPercentView.setText((int)percent1 + "%");
                viewHolder.rightProgress.setProgress((int)percent1);
                Glide.with(context).load(items.get(1 + position * 2).getPic()).animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_loading).error(R.drawable.my_page_loading).into(viewHolder.rightImage);
                viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ProductDetailsActivity1.class);
                        intent.putExtra("GoodsId", v.getTag().toString());
                        intent.putExtra("Qishu", items.get(1 + position * 2).getQishu());
                        intent.putExtra("Type", "1");
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the right half's space, so the lone left item
                // keeps its half-width place.
                viewHolder.rightContainer.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds the views of both halves, named left and right to match the two containers in the row
     * layout.
     */
    class ProductGridViewHolder {
        private LinearLayout leftContainer;
        private LinearLayout rightContainer;
        private ImageView leftImage;
        private ImageView rightImage;
        private TextView leftNameView;
        private TextView rightNameView;
        private TextView leftDescView;
        private TextView rightDescView;
        private TextView leftPercentView;
        private TextView rightPercentView;
        private ProgressBar leftProgress;
        private ProgressBar rightProgress;
        private TextView leftGoMallView;
        private TextView rightGoMallView;
        private TextView leftPeriodView;
        private TextView rightPeriodView;
    }
}
