package com.cytavel.vehicle.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * The tabbed container shows one tab per component and, under the tabs, the views of the
 * selected component; selecting another tab swaps them and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HMUITrafficFlexContainerViewTest {

    @Test
    public void selectingATabSwapsTheContentAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HMUITrafficFlexContainerView view = new HMUITrafficFlexContainerView(context);
        activity.setContentView(view);
        TextView bus = new TextView(context);
        TextView taxiNow = new TextView(context);
        TextView taxiLater = new TextView(context);
        List<Pair<String, List<View>>> components = Arrays.asList(
                new Pair<>("Bus", Collections.<View>singletonList(bus)),
                new Pair<>("Taxi", Arrays.<View>asList(taxiNow, taxiLater)));
        int[] selected = {-1};

        view.refresh(new HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(0, components,
                (v, index, component) -> selected[0] = index));

        TabLayout tabs = view.findViewById(R.id.mTopTabLayout);
        LinearLayout content = view.findViewById(R.id.mLlBottomLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, content.getChildCount());
        assertSame(bus, content.getChildAt(0));

        tabs.getTabAt(1).select();

        assertEquals(1, selected[0]);
        assertEquals(2, content.getChildCount());
        assertSame(taxiNow, content.getChildAt(0));
        assertSame(taxiLater, content.getChildAt(1));
    }

    @Test
    public void aSingleComponentShowsNoTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HMUITrafficFlexContainerView view = new HMUITrafficFlexContainerView(context);
        TextView only = new TextView(context);

        view.refresh(new HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(0,
                Collections.singletonList(new Pair<>("Bus", Collections.<View>singletonList(only))), null));

        assertEquals(View.GONE, view.findViewById(R.id.mTopTabLayout).getVisibility());
    }

    @Test
    public void componentsAfterAnEmptyRefreshFillTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        HMUITrafficFlexContainerView view = new HMUITrafficFlexContainerView(context);
        TextView bus = new TextView(context);
        HMUITrafficFlexContainerView.OnTabSelectedListener listener = (v, index, component) -> { };

        view.refresh(new HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(0,
                Collections.<Pair<String, List<View>>>emptyList(), listener));
        view.refresh(new HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(0, Arrays.asList(
                new Pair<>("Bus", Collections.<View>singletonList(bus)),
                new Pair<>("Taxi", Collections.<View>singletonList(new TextView(context)))), listener));

        assertSame(bus, ((LinearLayout) view.findViewById(R.id.mLlBottomLayout)).getChildAt(0));
    }
}
