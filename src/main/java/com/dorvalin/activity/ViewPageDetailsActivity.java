/*
 * Shows the productdetailsactivity layout and nothing more; it has no fields, listeners or data
 * loading.
 */
package com.dorvalin.activity;

import android.os.Bundle;

import com.dorvalin.R;
import com.dorvalin.base.BaseActivity;

// 产品详细信息
public class ViewPageDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetailsactivity);

    }


}
