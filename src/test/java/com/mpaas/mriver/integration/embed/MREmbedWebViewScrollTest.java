package com.mpaas.mriver.integration.embed;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The embed layout inside an ordinary parent view. */
@RunWith(RobolectricTestRunner.class)
public class MREmbedWebViewScrollTest {

    @Test
    public void tapThroughParentReachesTheChildWithItsUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MREmbedWebViewScroll.EmbedLayout embed = new MREmbedWebViewScroll.EmbedLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        final List<Integer> seen = new ArrayList<>();
        child.setOnTouchListener((v, e) -> {
            seen.add(e.getActionMasked());
            return true;
        });
        embed.addView(child, new FrameLayout.LayoutParams(100, 100));
        parent.addView(embed, new FrameLayout.LayoutParams(100, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);

        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);

        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
    }
}
