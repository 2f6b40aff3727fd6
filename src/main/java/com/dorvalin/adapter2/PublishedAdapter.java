/*
 * Lists newly published lottery goods in two row styles chosen by the entry's is_win flag. "1"
 * shows the announced section with the winner's name, the buy count and the draw time. "0" shows
 * the upcoming section with a countdown to the draw time. The countdown switches its hour display
 * at one hour remaining, and when it ends it calls the owning PublishedActivity's scheduleRefresh.
 * Both styles load the product picture with Universal Image Loader using options from
 * ImageLoaderHelper. setGoodsList replaces the data and notifies the list view.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.R;
import com.dorvalin.activity.PublishedActivity;
import com.dorvalin.beans.NewPublishedBean;
import com.dorvalin.utils.Countdown.CountdownTimeCalculator;
import com.dorvalin.utils.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublishedAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored by reference from the constructor or setGoodsList. It must not be null, because
     * getCount reads size().
     */
    private List<NewPublishedBean.GoodsEntity> goodsList;
    private Context context;
    // universal-ImageLoader
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * 构造函数
     */
    public PublishedAdapter(Context context, List<NewPublishedBean.GoodsEntity> goodsList,PublishedActivity activity) {
        inflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
        this.context = context;

        // The display options and the shared ImageLoader instance are fetched once and reused for
        // every product picture.
        displayOptions = ImageLoaderHelper.getDisplayOptions();
        imageLoader = ImageLoader.getInstance();
        // The activity is kept so that a finished countdown can ask it to refresh the list.
        this.activity=activity;
    }

    /**
     * Replaces the goods list and calls notifyDataSetChanged so every visible row is bound again.
     */
    public void setGoodsList(List<NewPublishedBean.GoodsEntity> goodsList) {
        this.goodsList = goodsList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not an id from the goods entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            // Both section layouts are inflated together, and getView shows one and hides the
            // other on each bind.
            convertView = inflater.inflate(R.layout.new_published_item, null);
            viewHolder = new ViewHolder();

            viewHolder.llPublishedYet=(LinearLayout) convertView.findViewById(R.id.ll_published_yet);
            viewHolder.llPublishedEd=(LinearLayout) convertView.findViewById(R.id.ll_published_ed);

            viewHolder.imagePublished = (ImageView) convertView.findViewById(R.id.image_published);

            viewHolder.imageProductIcon = (ImageView) convertView.findViewById(R.id.image_product_icon);

            viewHolder.tvPublishedYetName = (TextView) convertView.findViewById(R.id.tv_published_yet_name);
            viewHolder.tvPublishedYetFenshu = (TextView) convertView.findViewById(R.id.tv_published_yet_fenshu);
            viewHolder.tvPublishedYetCountdown = (CountdownView) convertView.findViewById(R.id.tv_published_yet_jishi);

            viewHolder.tvPublishedEdName = (TextView) convertView.findViewById(R.id.tv_published_ed_name);
            viewHolder.tvPublishedEdFenshu = (TextView) convertView.findViewById(R.id.tv_published_ed_fenshu);
            viewHolder.tvPublishedEdWinnings = (TextView) convertView.findViewById(R.id.tv_published_ed_huiojiang);
            viewHolder.tvPublishedEdCount = (TextView) convertView.findViewById(R.id.tv_published_ed_renci);
            viewHolder.tvPublishedEdTime = (TextView) convertView.findViewById(R.id.tv_published_ed_time);

            // The holder is attached to the row so that recycled rows skip all the lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getIs_win() must not be null. "1" shows the announced section, "0" shows the countdown
        // section, and the two branches toggle the same pair of containers.
        if(goodsList.get(position).getIs_win().equals("1")) {
            viewHolder.llPublishedYet.setVisibility(View.GONE);
            viewHolder.llPublishedEd.setVisibility(View.VISIBLE);

            viewHolder.imagePublished.setVisibility(View.GONE);

            // Title format is "第" + issue + "期" + name. The price is shown with "人次", and so is
            // the buy count below.
            viewHolder.tvPublishedEdName.setText("第"+ goodsList.get(position).getQishu()+"期"+goodsList.get(position).getName());
            viewHolder.tvPublishedEdFenshu.setText(goodsList.get(position).getPrice()+"人次");
            viewHolder.tvPublishedEdWinnings.setText(goodsList.get(position).getUserName());
            viewHolder.tvPublishedEdCount.setText(goodsList.get(position).getBuyNum()+"人次");
            viewHolder.tvPublishedEdTime.setText(goodsList.get(position).getRun_lottery());
        }else if(goodsList.get(position).getIs_win().equals("0")){
            viewHolder.llPublishedEd.setVisibility(View.GONE);
            viewHolder.llPublishedYet.setVisibility(View.VISIBLE);
            viewHolder.imagePublished.setVisibility(View.VISIBLE);

            viewHolder.tvPublishedYetName.setText("第"+goodsList.get(position).getQishu()+"期"+goodsList.get(position).getName());
            viewHolder.tvPublishedYetFenshu.setText(goodsList.get(position).getPrice()+"人次");

            // The current time is formatted as "yyyy-MM-dd HH:mm:ss" so that it can be compared
            // with the draw time string by CountdownTimeCalculator.
            final String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String time=goodsList.get(position).getRun_lottery();

            // The countdown view is tagged with the row position it is currently bound to.
            viewHolder.tvPublishedYetCountdown.setTag(position);

            // 按剩余时间是否满一小时配置倒计时的显示方式
            if(CountdownTimeCalculator.getTimeDifference(date, time)>=(60*1000*60)){
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                builder.setShowHour(true);
                viewHolder.tvPublishedYetCountdown.dynamicShow(builder.build());
            }else{
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                builder.setShowHour(false);
                viewHolder.tvPublishedYetCountdown.dynamicShow(builder.build());
            }
            // The difference is computed again and passed to start, which the countdown library
            // takes as milliseconds.
            viewHolder.tvPublishedYetCountdown.start(CountdownTimeCalculator.getTimeDifference(date,time));

            // The end listener is replaced on every bind. Each countdown that finishes calls
            // scheduleRefresh on the activity.
            viewHolder.tvPublishedYetCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView countdownView) {
                    activity.scheduleRefresh();
                }
            });
        }
        // Runs for both row styles, loading the product picture with the shared display options.
        imageLoader.displayImage(goodsList.get(position).getPic(), viewHolder.imageProductIcon, displayOptions);
        return convertView;
    }




    /**
     * Caches both section containers, the publish marker image, the product image and the text and
     * countdown views for each section.
     */
    public final class ViewHolder {
        // 新发布
        private LinearLayout llPublishedYet;
        private LinearLayout llPublishedEd;

        private ImageView imagePublished;

        // 商品图片
        private ImageView imageProductIcon;

        // 新发布
        private TextView tvPublishedYetName;
        private TextView tvPublishedYetFenshu;
        private CountdownView tvPublishedYetCountdown;

        //已揭晓
        private TextView tvPublishedEdName;
        private TextView tvPublishedEdFenshu;
        private TextView tvPublishedEdWinnings;
        private TextView tvPublishedEdCount;
        private TextView tvPublishedEdTime;
    }

    /**
     * The owning activity, assigned in the constructor and called when a countdown ends.
     */
    private PublishedActivity activity;

}
