/*
 * Shows text messages in rows, each with a date text read from the times list at the same index.
 * The messages list comes from the constructor or setItems, while the public times list starts
 * empty and is filled by the caller. Each new row applies a shared text style once, and recycled
 * rows keep that style.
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
import com.dorvalin.utils.TextStyleHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeAdapter extends BaseAdapter {

    List<String> messages;
    /**
     * Must hold at least as many entries as messages before rows are drawn, since getView reads
     * times.get(position) for each message row; a shorter list throws IndexOutOfBoundsException.
     */
    public List<String> times;
    private LayoutInflater inflater;
    private boolean enabled = true;

    public MessageNoticeAdapter(Context context, List<String> messages) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.times = new ArrayList<String>();
    }

    /**
     * Only the messages list is replaced; times stays as it is and must still cover the new size.
     */
    public void setItems(List<String> messages) {
        this.messages = messages;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        MessageNoticeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.more_message_notice_item, null);
            holder = new MessageNoticeViewHolder();
            holder.planView = ((TextView) convertView.findViewById(R.id.tv_more_message_plan));
            holder.dateView = ((TextView) convertView.findViewById(R.id.tv_more_message_date));
            holder.hintImageView = (ImageView)convertView.findViewById(R.id.iv_my_money_message_hint_pic);
            convertView.setTag(holder);
            // Styling runs only on inflation; recycled rows keep it because the same TextView
            // objects are reused.
            holder.applyTextStyle();
        } else {
            holder = (MessageNoticeViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind so a recycled row shows the values for its new
        // position.
        holder.planView.setText(messages.get(position));
        holder.dateView.setText(times.get(position));


        return convertView;
    }

    public final class MessageNoticeViewHolder {
        public TextView planView;
        public TextView dateView;
        public ImageView hintImageView;

        public void applyTextStyle() {
            TextStyleHelper.getInstance().applyStyle(planView, dateView);
        }

    }
}
