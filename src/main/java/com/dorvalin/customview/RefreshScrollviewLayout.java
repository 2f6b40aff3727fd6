/*
 * Finds its targets once in onFinishInflate: the first ScrollView below it, then the first
 * ListView below that ScrollView. Each scroll change of the ScrollView arrives at onScrollChanged.
 * There the last header row's position drives the show and gone callbacks, and reaching the bottom
 * edge drives load-more. Callers set loading and loadMoreState through setLoading and
 * setLoadMoreState. Both gate further loads and drive the optional footer that setLoadingLayout
 * adds.
 */
package com.dorvalin.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalin.scroll.ScrollListeners;

/**
 * SwipeRefreshLayout around a ScrollView (found among its descendants). Scrolling that ScrollView to
 * the bottom calls OnLoadListener.onLoadMore; the last header row of the ListView inside it reaching
 * the top calls OnShowItemListener, leaving the top again calls OnGoneItemListener.
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout implements ScrollListeners.OnScrollChangedListener {

    public interface OnLoadListener {
        void onLoadMore();
    }

    public interface OnShowItemListener {
        void onShowItem();
    }

    public interface OnGoneItemListener {
        void onGoneItem();
    }

    /** setLoadMoreState value after an empty page: no more loading, "no more" text shown. */
    private static final int STATE_NO_MORE = 7;
    private ScrollView scrollView;
    private ListView listView;
    private TextView footer;
    private OnLoadListener loadListener;
    private OnShowItemListener showItemListener;
    private OnGoneItemListener goneItemListener;
    /**
     * loading blocks repeat load-more calls until the caller resets it. itemShown holds the last
     * header state that was reported.
     */
    private boolean loading, itemShown;
    /**
     * Starts at 0, which is neither 7 nor 8, so loads are allowed and the footer stays hidden
     * unless a load is running.
     */
    private int loadMoreState;

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (ScrollView) find(this, ScrollView.class);
        // Either route ends in onScrollChanged with the ScrollView as the source view.
        if (scrollView instanceof MyFreshScrollview) {
            ((MyFreshScrollview) scrollView).setOnScrollChangedListener(this);
        } else if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    onScrollChanged(scrollView, x, y, oldX, oldY);
                }
            });
        }
        // Null when either view is missing, which turns off the header callbacks.
        listView = scrollView == null ? null : (ListView) find(scrollView, ListView.class);
    }

    /**
     * Returns v when it matches, otherwise the first match in a depth-first walk in child order,
     * or null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        // Lets the refresh gesture start only when the ScrollView is at its top; -1 asks whether
        // it can still scroll up.
        return scrollView != null ? scrollView.canScrollVertically(-1) : super.canChildScrollUp();
    }

    @Override
    public void onScrollChanged(ScrollView view, int x, int y, int oldX, int oldY) {
        // With no header views the index is -1, so getChildAt yields null and the block is
        // skipped.
        View item = listView == null ? null : listView.getChildAt(listView.getHeaderViewsCount() - 1);
        if (item != null) {
            int top = 0;
            // Sums tops up the parent chain to the ScrollView, giving the row's offset in the
            // scrolled content. For example, a row top of 40 in a list at top 300 inside a
            // LinearLayout at 0 gives 340, so the row counts as shown once y reaches 340.
            for (View v = item; v != view && v != null; v = (View) v.getParent()) {
                top += v.getTop();
            }
            boolean show = y >= top;
            // Comparing with the stored state fires each listener once per crossing, not on every
            // scroll step.
            if (show != itemShown) {
                itemShown = show;
                if (show && showItemListener != null) {
                    showItemListener.onShowItem();
                } else if (!show && goneItemListener != null) {
                    goneItemListener.onGoneItem();
                }
            }
        }
        // Needs a downward move with no room left below, no load or refresh running, and a state
        // other than 7.
        if (y > oldY && !view.canScrollVertically(1) && loadListener != null && !loading && !isRefreshing()
                && loadMoreState != STATE_NO_MORE) {
            // Set before the callback so that further bottom scroll events are ignored until
            // setLoading(false).
            setLoading(true);
            loadListener.onLoadMore();
        }
    }

    /** Adds the load-more footer text at the end of the layout that holds the list. */
    public void setLoadingLayout(LinearLayout layout) {
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        // 12 dp in pixels; for example, density 3 gives 36 px above and below the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        layout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    public void setOnLoadListener(OnLoadListener l) {
        loadListener = l;
    }

    public void setOnShowItemListener(OnShowItemListener l) {
        showItemListener = l;
    }

    public void setOnGoneItemListener(OnGoneItemListener l) {
        goneItemListener = l;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateFooter();
    }

    /** 8: the list has rows, more may follow; 7: the last page was empty, nothing more to load. */
    public void setLoadMoreState(int state) {
        loadMoreState = state;
        updateFooter();
    }

    private void updateFooter() {
        if (footer != null) {
            // With state 8 and no load running, the footer is hidden.
            footer.setText(loading ? "正在加载..." : "没有更多数据了");
            footer.setVisibility(loading || loadMoreState == STATE_NO_MORE ? VISIBLE : GONE);
        }
    }
}
