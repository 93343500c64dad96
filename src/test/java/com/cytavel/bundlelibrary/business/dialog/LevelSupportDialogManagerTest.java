package com.cytavel.bundlelibrary.business.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavel.bundlelibrary.business.activity.BaseActivityAlertTest;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelSupportDialogManagerTest {

    private GuideDialog dialog(BaseActivityAlertTest.Screen screen, int level) {
        GuideDialog dialog = new GuideDialog(screen);
        dialog.setLevel(level);
        dialog.setFeatureName("home");
        return dialog;
    }

    @Test
    public void higherLevelTakesTheScreenAndTheOtherReturnsAfterIt() {
        BaseActivityAlertTest.Screen screen = Robolectric.buildActivity(BaseActivityAlertTest.Screen.class).setup().get();
        LevelSupportDialogManager manager = LevelSupportDialogManager.getInstance();
        GuideDialog low = dialog(screen, 1);
        GuideDialog high = dialog(screen, 2);
        GuideDialog same = dialog(screen, 2);

        manager.show("home", low);
        manager.show("home", high);
        manager.show("home", same);
        assertFalse(low.isShowing());
        assertTrue(high.isShowing());
        assertFalse(same.isShowing());

        // Of the waiting dialogs the highest level comes back when the showing one closes.
        high.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(same.isShowing());
        assertFalse(low.isShowing());

        manager.dismiss("home");
    }

    @Test
    public void closingAHiddenQueuedDialogShowsNothingOverTheCurrentOne() {
        BaseActivityAlertTest.Screen screen = Robolectric.buildActivity(BaseActivityAlertTest.Screen.class).setup().get();
        LevelSupportDialogManager manager = LevelSupportDialogManager.getInstance();
        GuideDialog low = dialog(screen, 1);
        GuideDialog high = dialog(screen, 2);
        GuideDialog same = dialog(screen, 2);

        manager.show("home", low);
        manager.show("home", high);
        manager.show("home", same);
        low.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(high.isShowing());
        assertFalse(same.isShowing());

        manager.dismiss("home");
    }
}
