// Stand-in for the CountdownView library's cn.iwgang.countdownview.CountdownView, with the members
// this app calls under the names it calls them: a(long) starts counting down, a(e) applies a config.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private OnCountdownEndListener endListener;
    private boolean showHour = true;
    private long endTime;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /** Applies a display config: hours shown or not. */
    public void a(e config) {
        if (config.showHour != null) showHour = config.showHour;
    }

    /** Counts down millis, showing the time left; at zero the end listener is told. 0 or less only shows zero. */
    public void a(long millis) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + millis;
        if (millis <= 0) show(0);
        else update();
    }

    private void update() {
        long left = endTime - SystemClock.uptimeMillis();
        if (left <= 0) {
            show(0);
            if (endListener != null) endListener.onEnd(this);
            return;
        }
        show(left);
        handler.postDelayed(tick, left % 1000 == 0 ? 1000 : left % 1000);
    }

    private void show(long left) {
        long s = (left + 999) / 1000;
        setText(showHour ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
    }
}
