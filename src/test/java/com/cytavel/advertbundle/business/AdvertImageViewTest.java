package com.cytavel.advertbundle.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad image's height follows its width at the ratio set, also when the ratio changes after layout. */
@RunWith(RobolectricTestRunner.class)
public class AdvertImageViewTest {

    @Test
    public void aNewRatioOnALaidOutImageChangesItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        AdvertImageView image = new AdvertImageView(activity);
        image.setRatio(0.5d);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(image.getWidth() / 2, image.getHeight());

        image.setRatio(0.25d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals((int) (image.getWidth() * 0.25d), image.getHeight());
    }
}
