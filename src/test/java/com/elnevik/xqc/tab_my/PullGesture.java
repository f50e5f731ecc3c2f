/*
 * Drives a pull-to-refresh frame from a test by dispatching one synthetic touch stream straight to
 * the view: a press, five moves and a release.
 */
package com.elnevik.xqc.tab_my;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger dragging 300 px down (refresh) or up (load more) across a pull-to-refresh frame. */
public class PullGesture {

    public static void pull(View frame, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f, y = 350, to = down ? y + 300 : y - 300;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // The moves split the 300 px evenly, so pulling down from y 350 visits 410, 470, 530,
            // 590 and 650, ten ms apart, before the release at 650.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 5, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }
}
