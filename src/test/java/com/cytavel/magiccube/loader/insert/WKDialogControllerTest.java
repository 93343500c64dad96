package com.cytavel.magiccube.loader.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.magiccube.loader.LoaderParams;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WKDialogControllerTest {

    private static WKDialogController controllerOn(Activity activity, List<String> events) {
        MagicBoxLayout layout = new MagicBoxLayout(activity);
        layout.addView(new View(activity));
        WKDialogController controller = new WKDialogController(layout, new LoaderParams.Builder().build());
        controller.setListener(new InsertListener() {
            @Override public void onShown() { events.add("shown"); }
            @Override public void onDismissed(boolean isCancel) { events.add("dismissed:" + isCancel + ":" + layout.getChildCount()); }
        });
        return controller;
    }

    @Test
    public void thePopUpShowsThenReportsHowItClosedAfterLettingGoOfTheCard() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        WKDialogController controller = controllerOn(activity, events);
        assertFalse(controller.isShowing());
        controller.show();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.isShowing());
        controller.dismiss(true);
        ShadowLooper.idleMainLooper();
        assertEquals("[shown, dismissed:true:0]", events.toString());
    }

    @Test
    public void cancelReportsTheCloseAsACancel() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        WKDialogController controller = controllerOn(activity, events);
        controller.show();
        ShadowLooper.idleMainLooper();
        controller.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[shown, dismissed:true:0]", events.toString());
    }

    @Test
    public void aFinishedActivityGetsNoPopUp() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.finish();
        List<String> events = new ArrayList<>();
        WKDialogController controller = controllerOn(activity, events);
        controller.show();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.isShowing());
        assertTrue(events.isEmpty());
    }
}
