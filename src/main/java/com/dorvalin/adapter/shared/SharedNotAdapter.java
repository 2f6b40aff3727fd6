/*
 * Binds rows for orders that are still waiting to be shown off. Each row shows the product image,
 * period, name, order number, lucky number and winner, with views cached in a ViewHolder stored as
 * the tag. Unlike the shared list, there is no status branching: every row gets the same orange
 * state texts and an active share button. The share button opens SharedActivity with mFrom
 * "notshared", and the check-count text opens CheckDetailsActivity. Both click handlers read the
 * order number and type from the entry at the bound position at click time.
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
import com.dorvalin.activity.pk.CheckDetailsActivity;
import com.dorvalin.beans.shared.SharedNotBean;

import java.util.List;

// 待晒单
public class SharedNotAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Stored by reference and must be non-null, because getCount reads its size directly.
	 */
	private List<SharedNotBean.ListEntity> items;
	private Context context;
	
	public SharedNotAdapter(Context context,List<SharedNotBean.ListEntity> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	    this.context = context;
	}
	
	public void setItems(List<SharedNotBean.ListEntity> items){
		this.items = items;
		// Redraws visible rows from the newly assigned list.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change meaning whenever the list changes.
		return position;
	}
	
	public final class ViewHolder{
		private ImageView productIcon;
		private TextView periodView;
		private TextView nameView;
		private TextView orderNumView;
		private TextView myNumView;
		private TextView winnerView;
		private TextView luckyNumView;
		private TextView checkCountView;
		/**
		 * This adapter only colours these two views and never sets their text.
		 */
		private TextView statePassedView;
		private TextView statePassedTwoView;
		private Button shareButton;
		
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflation and view lookups happen only for new rows; recycled rows reuse the cached
			// holder below.
			convertView  = inflater.inflate(R.layout.shared_not_item, null);
			holder = new ViewHolder();
			holder.productIcon = (ImageView) convertView.findViewById(R.id.img_product_icon);
			holder.periodView = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.orderNumView = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.myNumView = (TextView) convertView.findViewById(R.id.tv_my_num);
			holder.winnerView = (TextView) convertView.findViewById(R.id.tv_winner);
			holder.luckyNumView = (TextView) convertView.findViewById(R.id.tv_lucky_num);
			holder.checkCountView = (TextView) convertView.findViewById(R.id.tv_check_count);
			holder.shareButton = (Button) convertView.findViewById(R.id.btn_shared);
			holder.statePassedView = (TextView) convertView.findViewById(R.id.tv_state_passed);
			holder.statePassedTwoView = (TextView) convertView.findViewById(R.id.tv_state_passed_two);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		 // Loads the product picture asynchronously, with my_page_loading shown while loading and
		 // kept if the load fails.
		 Glide.with(context).load(items.get(position).getGoodsPic())
		    .animate(R.anim.item_alpha_in)
	        .placeholder(R.drawable.my_page_loading)
	        .error(R.drawable.my_page_loading).into(holder.productIcon);
	    
		
		// Example: periods "7" shows as 第7期.
		holder.periodView.setText("第"+items.get(position).getPeriods()+"期");
		holder.nameView.setText(items.get(position).getGoodsName());
		holder.orderNumView.setText(items.get(position).getOrderNum());
		holder.myNumView.setText(items.get(position).getLuckyNum());
		holder.winnerView.setText(items.get(position).getUserName());
		holder.luckyNumView.setText(items.get(position).getLuckyNum());
		
		// Colour is set on every bind, so every row uses the same orange.
		holder.statePassedView.setTextColor(Color.parseColor("#FF7B22"));
		holder.statePassedTwoView.setTextColor(Color.parseColor("#FF7B22"));
		// Every row gets the active shared_go background, because nothing here depends on a
		// status.
		holder.shareButton.setBackgroundResource(R.drawable.shared_go);
		
		// A new listener is set on every bind, replacing the one from the row's previous position
		// when the view is recycled.
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,SharedActivity.class);
	    			
					intent.putExtra("orderNum", items.get(position).getOrderNum());
					// "notshared" tells launches from this pending list apart from
					// SharedListAdapter's "shared".
					intent.putExtra("mFrom", "notshared");
					
	            	// Only order types "1" and "2" add a type extra, and getOrderType must not
	            	// return null.
	            	if(items.get(position).getOrderType().equals("1")){
	            		
	            		intent.putExtra("type", "1");
	            		
	            	}else if (items.get(position).getOrderType().equals("2")) {
	    				
	            		intent.putExtra("type", "2");
				    }
	                context.startActivity(intent);
				}
			});
		
		holder.checkCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,CheckDetailsActivity.class);
				// Passes the order number under "id", matching SharedListAdapter's check-details
				// launch.
				intent.putExtra("id", items.get(position).getOrderNum());
				if(items.get(position).getOrderType().equals("1")){
            		
            		intent.putExtra("type", "1");
            		
            	}else if (items.get(position).getOrderType().equals("2")) {
    				
            		intent.putExtra("type", "2");
			    }
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
