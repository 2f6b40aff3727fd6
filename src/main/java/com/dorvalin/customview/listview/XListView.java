/*
 * onTouchEvent tracks drags to grow the header while the list is at its top. On release it
 * compares the height left by the last move with threshold, then either starts onRefresh or
 * collapses the header. The footer label starts onLoadMore when tapped, or when scrolling stops on
 * the last position. refreshing and loading keep the two from overlapping or repeating, and the
 * caller clears them with stopRefresh and stopLoadMore.
 */
package com.dorvalin.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (the only header view, so rows start at position 1) and a
 * load-more footer. Pull down at the top past the header height and release to refresh; tap the
 * footer or scroll to the end to load more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerText;
    private final TextView footerText;
    /**
     * 60 dp in pixels. Releasing past it refreshes, and the header is held at this height while
     * refreshing. For example, density 2.5 gives 150, and the footer row is then 150*5/6 = 125 px.
     */
    private final int threshold;
    private OnXListViewListener listener;
    /**
     * Load-more stays off until setPullLoadEnable(true).
     */
    private boolean refreshEnabled = true, refreshing, loadEnabled, loading;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerText = label(context, "下拉刷新");
        // A height of 0 keeps the header hidden until a drag grows it.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header are not reported as item clicks.
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        footerText = label(context, "查看更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, threshold * 5 / 6));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    public void setXListViewListener(OnXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        loading = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerText.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerText.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // An upward drag can make the new height negative, so it is clamped to 0.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // A disabled footer, a running load or refresh, or a missing listener each make the call
        // do nothing.
        if (loadEnabled && !loading && !refreshing && listener != null) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before this event changes it, so ACTION_UP sees the height left by the last move.
        int height = headerText.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Also runs while dragging up if the header is open, so an opened header can be
                // pushed closed.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Finger travel is divided by 1.8. For example, height 100 plus a 90 px move
                    // gives 150; with threshold 150 the release text appears only above 150.
                    setHeaderHeight(height + (int) (dy / 1.8f));
                    headerText.setText(height + dy / 1.8f > threshold ? "松开刷新数据" : "下拉刷新");
                    // Scrolls back to position 0 so the growing header stays in view.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshEnabled && !refreshing && height > threshold && listener != null) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    // The header is held at threshold until stopRefresh collapses it.
                    setHeaderHeight(threshold);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // ListView still gets every event for its own scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer row.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
