/*
 * Builds its layout in code: a tip, a 3x3 grid of buttons tagged 1 to 9, and a confirm button.
 * Tapping a dot appends its tag to pattern and disables the dot. confirmPattern then runs a
 * two-round check, with firstPattern holding the first accepted drawing between rounds. On a match
 * the string is saved and the activity finishes; otherwise the dots and pattern reset for another
 * attempt.
 */
package com.dorvalin.customview.lockview.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalin.base.BaseAplication;

/**
 * Sets a new gesture password: the user taps at least 4 of the 9 dots, confirms, then repeats the
 * same pattern; a matching second pattern is saved through the GestureLockManager.
 */
public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {

    private final StringBuilder pattern = new StringBuilder();
    private final Button[] dots = new Button[9];
    private String firstPattern;
    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        tip = new TextView(this);
        tip.setText("绘制解锁图案");
        root.addView(tip);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (int i = 0; i < 9; i++) {
            dots[i] = new Button(this);
            dots[i].setText("○");
            // The tags are what the saved string holds, one digit per dot in tap order. For
            // example, the top row and then the center gives "1235".
            dots[i].setTag(i + 1);
            dots[i].setOnClickListener(this);
            grid.addView(dots[i]);
        }
        root.addView(grid);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPattern();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        pattern.append(v.getTag());
        // Disabling the dot stops it from being added twice in one drawing.
        v.setEnabled(false);
        ((Button) v).setText("●");
    }

    private void confirmPattern() {
        String drawn = pattern.toString();
        // The length equals the number of dots, since each tag is a single digit.
        if (drawn.length() < 4) {
            tip.setText("至少连接4个点，请重新绘制");
        } else if (firstPattern == null) {
            firstPattern = drawn;
            tip.setText("再次绘制解锁图案");
        } else if (firstPattern.equals(drawn)) {
            BaseAplication.getInstance().getLockManager().saveLockPattern(drawn);
            Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // A mismatch drops the first drawing, so the user has to draw twice again.
            firstPattern = null;
            tip.setText("两次绘制不一致，请重新绘制");
        }
        // Reached by every branch except a save. It clears the drawing and re-enables all nine
        // dots.
        pattern.setLength(0);
        for (Button dot : dots) {
            dot.setEnabled(true);
            dot.setText("○");
        }
    }
}
