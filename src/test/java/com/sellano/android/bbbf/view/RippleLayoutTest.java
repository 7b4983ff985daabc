/*
 * Checks that each of four ripple layouts draws one circle at the touch point and lets a tap
 * through as a click. One layout is built without attributes and three with rippleEffectColor.
 * Frames arrive only as the test advances the main looper. After 270 ms the circle must be partway
 * grown and correctly coloured, and after the release and another second it must be gone.
 * RecordingCanvas captures what draw() paints so the circle can be checked by its numbers.
 */
package com.sellano.android.bbbf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sellano.android.bbbf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleLayoutTest {

    /**
     * Keeps the circles drawn on it: centre x, centre y, radius and colour.
     */
    private static class RecordingCanvas extends Canvas {
        /**
         * Each entry is {cx, cy, radius, colour}. The colour is held as a float, and both colours
         * tested, light gray (-3355444) and 0x8000ff00, come back exactly when cast to int.
         */
        final List<float[]> circles = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy, radius, paint.getColor()});
        }
    }

    @Test
    public void touchedLayoutsDrawAGrowingRippleThatEndsAndTakeTheTapAsAClick() {
        // Animation frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.setupActivity(Activity.class);
        int green = 0x8000ff00;
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rippleEffectColor, "#8000ff00").build();
        // The first layout gets no AttributeSet, so it is the only one expected to draw the
        // default colour.
        ViewGroup[] layouts = {new RippleFrameLayout(activity), new RippleFrameLayout(activity, attrs),
                new RippleLinearLayout(activity, attrs), new RippleRelativeLayout(activity, attrs)};
        for (ViewGroup layout : layouts) {
            // This is a one-element array so the lambda can change the count.
            int[] clicks = {0};
            layout.setOnClickListener(v -> clicks[0]++);
            activity.setContentView(layout);
            // These bounds put the far corner (200, 100) at 150 by 60 from the touch at (50, 40).
            layout.layout(0, 0, 200, 100);
            long now = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 40, 0));
            // The first frame starts the animation's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The clock is now 270 ms past the press, which is also the release time used below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            RecordingCanvas canvas = new RecordingCanvas();
            layout.draw(canvas);
            assertEquals(1, canvas.circles.size());
            float[] circle = canvas.circles.get(0);
            assertEquals(50, circle[0], 0);
            assertEquals(40, circle[1], 0);
            // On its way from nothing to the far corner, 150 by 60 away.
            assertTrue(circle[2] > 0 && circle[2] < Math.hypot(150, 60));
            // Without the colour attribute the ripple is light gray.
            assertEquals(layout == layouts[0] ? Color.LTGRAY : green, (int) circle[3]);

            // The release comes at the press point so the gesture counts as a tap.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 270, MotionEvent.ACTION_UP, 50, 40, 0));
            // Idling a full second lets the ripple end and any posted click run before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, clicks[0]);
            canvas = new RecordingCanvas();
            layout.draw(canvas);
            assertTrue(canvas.circles.isEmpty());
        }
    }
}
