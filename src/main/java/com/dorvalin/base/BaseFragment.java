/*
 * Base fragment with the same pre-4.4 title adjustment as BaseActivity: below KitKat it sets a
 * given title layout to the low_title_height dimension, and otherwise leaves it unchanged.
 */
package com.dorvalin.base;

import android.app.Fragment;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvalin.R;
import com.dorvalin.utils.CommonUtils;

/**
 * 所有FragMent的基类
 */
public class BaseFragment extends Fragment {
    /**
     * 调整标题栏高度（4.4以下）
     */
    public void adjustTitleHeight(LinearLayout titleLayout) {
        if (CommonUtils.isEmpty(titleLayout)) {
            return;
        }
        // 如果当前版本不是4.4以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            // 给titleLayout设置高度
            layoutParams.height = (int) getResources().getDimension(R.dimen.low_title_height);
            titleLayout.setLayoutParams(layoutParams);
        }
    }
}
