/*
 * Tab page for orders still in progress. It builds its view once and keeps it in rootView, so a
 * later onCreateView call returns the same view without injecting, toasting or wiring listeners
 * again. It enables pull-to-refresh on an XListView with itself as the listener; onRefresh only
 * sets a flag and onLoadMore does nothing.
 */
package com.dorvalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalin.R;
import com.dorvalin.base.BaseFragment;
import com.dorvalin.customview.listview.XListView;
import com.dorvalin.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单中的处于夺宝阶段
 * 
 */
public class OrderIndianaIngFragment extends BaseFragment implements XListView.OnXListViewListener {
    private View rootView;
    @ViewInject(R.id.product_invest_list)
    private XListView listView;
    private boolean refreshing;
    private boolean loadEnabled;
    private boolean loaded = false;
    private Boolean touchEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // rootView lives as long as the fragment instance, so the toast appears only when the view
        // is first built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.order_indian_state_fragment, null);
            x.view().inject(this, rootView);
            ToastUtils.showToast("夺宝中");
            initListeners();
            initData();
            addClick();
        }
        return rootView;
    }

    /**
     * Sets the paging flags to their start values, then attaches a touch listener that holds
     * touchEnabled false from DOWN until UP. The listener returns false, so XListView still
     * receives the whole gesture.
     */
    private void initListeners() {
        loaded = false;
        refreshing = false;
        loadEnabled = true;

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchEnabled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEnabled = false;
                    break;
                case MotionEvent.ACTION_UP:
                    touchEnabled = true;
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    private void initData() {

    }

    private void addClick() {
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }


    @Override
    public void onRefresh() {
        // Marks a refresh as started; nothing in this class sets the flag back.
        refreshing = true;
    }

    @Override
    public void onLoadMore() {
        
    }
}
