/*
 * Shows a share screen with a horizontal strip of picked images and a back arrow that closes the
 * screen. The activity and PicAdapter share one path list, so the list is the state both of them
 * use. onActivityResult fills that list from the picker result, and removePic drops single entries
 * from it. After each change the adapter is refreshed, and a File array is rebuilt to mirror the
 * current paths.
 */
package com.dorvalin.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.adapter2.PicAdapter;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SharedMineActivity extends SwipeBackActivity {
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;

    @ViewInject(R.id.lv_pic)
    private HorizontalListView picListView;
    private PicAdapter picAdapter;
    private ArrayList<String> selectedPaths;
    /**
     * Only results that come back with request code 0 are taken as image picks in
     * onActivityResult.
     */
    private static int selectRequestCode = 0;

    /**
     * Starts with three slots, but each accepted pick replaces it with an array sized to the
     * number of paths.
     */
    private File[] selectedFiles = new File[3];


        /**  返回键的点击监听
         */


    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // finish runs only when CommonUtils.isFastClick returns false, so a quick repeated tap
            // does not close the screen.
            if (!CommonUtils.isFastClick()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_mine);
        // Injection has to follow setContentView so the annotated fields resolve from this layout,
        // and it has to precede initView, which uses them.
        x.view().inject(this);

        initView();

    }


        /**   初始化View
         */

    private void initView() {
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        centerTitle.setText("分享");
        leftOption.setBackgroundResource(R.drawable.left_arrows);

        selectedPaths = new ArrayList<>();
        // The adapter is built on the same list instance that removePic and onActivityResult
        // change, so setImageUrls always sees the current list.
        picAdapter = new PicAdapter(this, selectedPaths, this);
        picListView.setAdapter(picAdapter);

        leftOption.setOnClickListener(backClickListener);

    }


        /**   删除图片
         */


    public void removePic(int position) {
        // Removes by index, so a position outside 0..size-1 throws IndexOutOfBoundsException.
        selectedPaths.remove(position);
        picAdapter.setImageUrls(selectedPaths);
    }


        /**   处理接收多选图片结果后的逻辑
         */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectRequestCode) {
            if (resultCode == RESULT_OK) {
                if (selectedPaths.size() != 0) {
                    // A new pick replaces the earlier selection instead of adding to it.
                    selectedPaths.clear();
                }
                List<String> select = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < select.size(); i++) {
                    selectedPaths.add(select.get(i));

                    if (i < selectedFiles.length) {
                        selectedFiles[i] = new File(select.get(i));
                    }
                }
                picAdapter.setImageUrls(selectedPaths);


                if (selectedFiles.length != 0) {
                    selectedFiles = null;
                }

                // Sized to the list, so five picked paths give five File entries in the same order
                // as the adapter shows them.
                selectedFiles = new File[selectedPaths.size()];
                for (int j = 0; j < selectedPaths.size(); j++) {
                    selectedFiles[j] = new File(selectedPaths.get(j));
                }
            }
        }
    }

}
