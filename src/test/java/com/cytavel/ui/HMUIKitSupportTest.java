package com.cytavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout;
import com.cytavel.ui.util.TypefaceUtils;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.cytavel.vehicle.ui.navi.HMUITopBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUIKitSupportTest {

    @Test
    public void vehicleTopBarShowsTitleAndDropsARepeatedTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUITopBar bar = new HMUITopBar(activity);
        List<String> clicks = new ArrayList<>();
        bar.setTitleText("Ride");
        bar.setOnTitleClickListener(() -> clicks.add("title"));
        View title = bar.findViewById(R.id.baseTopBarTitle);
        title.performClick();
        title.performClick();
        assertEquals("Ride", ((TextView) title).getText().toString());
        assertEquals(1, clicks.size());
    }

    @Test
    public void loadingLayoutShowsOnlyTheViewOfItsType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMLoadingLayout layout = new HMLoadingLayout(activity);
        layout.setImageResourceAndType(R.drawable.hmui_state_page_image, HMLoadingLayout.Type.TYPE_IMAGE);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
    }

    @Test
    public void selectableLayoutDimsWhilePressedWhenAlphaIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUISelectableRelativeLayout layout = new HMUISelectableRelativeLayout(activity);
        layout.setAlphaEnable(true);
        layout.setPressedAlpha(0.5f);
        layout.setPressed(true);
        assertEquals(0.5f, layout.getAlpha(), 0.001f);
    }

    @Test
    public void typefaceIsLoadedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Typeface first = TypefaceUtils.getTypeface(activity, TypefacesType.DIN_ALTERNATE);
        assertSame(first, TypefaceUtils.getTypeface(activity, TypefacesType.DIN_ALTERNATE));
    }

    @Test
    public void aSelectableLayoutDisabledRightAfterARelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUISelectableRelativeLayout layout = new HMUISelectableRelativeLayout(activity);
        activity.setContentView(layout);
        layout.setAlphaEnable(true);
        layout.setDisableAlpha(0.4f);
        layout.setPressed(true);
        layout.setPressed(false);
        layout.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.4f, layout.getAlpha(), 0.001f);
    }
}
