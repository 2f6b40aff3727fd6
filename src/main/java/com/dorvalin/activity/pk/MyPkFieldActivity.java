/*
 * Shows three tabs of PK records (ongoing, won, lost) above one shared container. Each tab has a
 * fragment that is created on first use, added under a fixed tag, and after that only hidden or
 * shown. The radio group listener moves the tab highlight and calls showFragment. Checking the
 * first button at the end of onCreate goes through that same listener, which is how the first tab
 * appears.
 */
package com.dorvalin.activity.pk;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.fragment.pk.PkIngFragment;
import com.dorvalin.fragment.pk.PkLoseFragment;
import com.dorvalin.fragment.pk.PkWinFragment;
import com.dorvalin.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyPkFieldActivity extends SwipeBackActivity {


    @ViewInject(R.id.rg_pk_state)
    private RadioGroup stateGroup;

    @ViewInject(R.id.rb_pk_ing)
    private RadioButton ingButton;
    @ViewInject(R.id.rb_pk_win)
    private RadioButton winButton;
    @ViewInject(R.id.rb_pk_lose)
    private RadioButton loseButton;

    private FragmentManager fragmentManager;
    private Fragment ingFragment;
    private Fragment winFragment;
    private Fragment loseFragment;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;


    /**
     * Each case shows its fragment, then resets all three tabs to gray, and only then highlights
     * the chosen tab. If the reset came last it would wipe out the highlight.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_pk_ing:
                    showFragment(0);
                    resetTabColors();
                    ingButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    ingButton.setBackgroundResource(R.drawable.home_page_choose);
                    break;
                case R.id.rb_pk_win:
                    showFragment(1);
                    resetTabColors();
                    winButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    winButton.setBackgroundResource(R.drawable.home_page_choose);
                    break;
                case R.id.rb_pk_lose:
                    showFragment(2);
                    resetTabColors();
                    loseButton.setTextColor(getResources().getColor(R.color.text_yellow));
                    loseButton.setBackgroundResource(R.drawable.home_page_choose);
                    break;
            }
        }
    };
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CommonUtils.isFastClick()) {
                finish();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pk_field);
        x.view().inject(this);
        initView();
        addClick();
        // Must come after addClick: the listener has to be attached first so this check fires it
        // and the first tab is shown; otherwise the container starts empty.
        ingButton.setChecked(true);
    }


        /**   数据的展现及引用
         */
    private void initView() {
        adjustTitleHeight(titleLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        centerTitle.setText("我的PK场");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        fragmentManager = getFragmentManager();
        // After a configuration change the tabs' fragments come back by themselves; they are taken
        // up again here so that showFragment does not add a second copy of each.
        ingFragment = fragmentManager.findFragmentByTag("ing");
        winFragment = fragmentManager.findFragmentByTag("win");
        loseFragment = fragmentManager.findFragmentByTag("lose");
    }


    private void addClick() {
        leftOption.setOnClickListener(backClickListener);
        stateGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Puts every tab back to gray #646464 text on a transparent background before one of them is
     * highlighted again.
     */
    private void resetTabColors() {
        ingButton.setTextColor(Color.parseColor("#646464"));
        ingButton.setBackgroundResource(R.color.transparent);

        winButton.setTextColor(Color.parseColor("#646464"));
        winButton.setBackgroundResource(R.color.transparent);

        loseButton.setTextColor(Color.parseColor("#646464"));
        loseButton.setBackgroundResource(R.color.transparent);
    }


    /**
     * Hides every tab that exists, then adds or shows the one chosen, all in a single transaction.
     * An index other than 0, 1 or 2 leaves every tab hidden.
     */
    public void showFragment(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (ingFragment == null) {
                    ingFragment = new PkIngFragment();
                    // The tag must match the one findFragmentByTag looks up in initView, or a
                    // restored fragment would not be found and a second one would be added.
                    fragmentTransaction.add(R.id.fl_my_pk_field, ingFragment, "ing");
                } else {
                    fragmentTransaction.show(ingFragment);
                }
                break;
            case 1:
                if (winFragment == null) {
                    winFragment = new PkWinFragment();
                    fragmentTransaction.add(R.id.fl_my_pk_field, winFragment, "win");
                } else {
                    fragmentTransaction.show(winFragment);
                }
                break;
            case 2:
                if (loseFragment == null) {
                    loseFragment = new PkLoseFragment();
                    fragmentTransaction.add(R.id.fl_my_pk_field, loseFragment, "lose");
                } else {
                    fragmentTransaction.show(loseFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }


    /**
     * Tabs never opened are still null and are skipped, so only fragments already in the manager
     * are hidden.
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (ingFragment != null) {
            fragmentTransaction.hide(ingFragment);
        }
        if (winFragment != null) {
            fragmentTransaction.hide(winFragment);
        }
        if (loseFragment != null) {
            fragmentTransaction.hide(loseFragment);
        }
    }
}
