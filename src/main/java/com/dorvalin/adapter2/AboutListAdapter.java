/*
 * Supplies a list with four fixed rows, each made of an icon, a title and a text taken from string
 * resources. getView inflates a row once, keeps its child views in an AboutViewHolder stored as
 * the row's tag, and on every call picks the icon, title, content and divider by position through
 * a switch. No data list is held: getCount is fixed at four, and the content only changes if the
 * resources do.
 */
package com.dorvalin.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalin.R;

import java.util.List;
import java.util.Map;

public class AboutListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

    public AboutListAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Triggers a redraw of all rows through notifyDataSetChanged; row content still comes from the
     * fixed switch in getView, not from the argument.
     */
    public void refresh(final List<Map<String, Object>> agencyList) {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one row, so findViewById runs only when the row is first
     * inflated.
     */
    public final class AboutViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView contentView;
        private View divider;
    }
    @Override
    public int getCount() {
        // Must stay in step with the cases of the switch in getView, which cover positions 0 to 3.
        return 4;
    }
    @Override
    public Object getItem(final int position) {
        // Returns the position itself, as there is no backing data object.
        return position;
    }
    @Override
    public long getItemId(final int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        AboutViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder built; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.about_listview_item, null);
            // holder获取 数据对象
            holder = new AboutViewHolder();
            holder.imageView = ((ImageView) convertView.findViewById(R.id.image));
            holder.titleView = ((TextView) convertView.findViewById(R.id.title));
            holder.contentView = ((TextView) convertView.findViewById(R.id.content));
            holder.divider = convertView.findViewById(R.id.diver);
            // holder 放入标签之中
            convertView.setTag(holder);
        } else {
            holder = (AboutViewHolder) convertView.getTag();
        }
        // Every case sets all four views, so a recycled row never keeps values from its earlier
        // position; only position 3, the last row, shows the divider.
        switch (position) {
            case 0:
                holder.imageView.setBackgroundResource(R.drawable.about_net);
                holder.titleView.setText("网站 ：");
                holder.contentView.setText(context.getResources().getText(R.string.app_info1));
                holder.divider.setVisibility(View.GONE);
                break;

            case 1:
                holder.imageView.setBackgroundResource(R.drawable.about_qq);
                holder.titleView.setText("官方QQ群 ：");
                holder.contentView.setText(context.getResources().getText(R.string.app_info2));
                holder.divider.setVisibility(View.GONE);
                break;

            case 2:
                holder.imageView.setBackgroundResource(R.drawable.about_wx);
                holder.titleView.setText("官方微信服务号 ：");
                holder.contentView.setText(context.getResources().getText(R.string.app_info3));
                holder.divider.setVisibility(View.GONE);
                break;

            case 3:
                holder.imageView.setBackgroundResource(R.drawable.about_wx);
                holder.titleView.setText("官方微信订阅号 ：");
                holder.contentView.setText(context.getResources().getText(R.string.app_info4));
                holder.divider.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        return convertView;
    }
}
