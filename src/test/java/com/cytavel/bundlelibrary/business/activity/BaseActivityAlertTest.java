package com.cytavel.bundlelibrary.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.caltalor.hzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityAlertTest {

    public static class Screen extends BaseBackActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    @Test
    public void alertShowsEasyBikeDialogAndConfirmRunsCallbackOnce() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();

        screen.showAlert(1, "Title", "Body", "OK", "Cancel", confirmed::incrementAndGet, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // A second type 1 alert is refused while the first one shows.
        screen.showAlert(1, "Other", null, "OK", null, null, null);
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        View confirm = dialog.findViewById(R.id.btn_confirm);
        confirm.performClick();
        confirm.performClick();
        assertEquals(1, confirmed.get());
    }

    @Test
    public void alertWithoutButtonsHidesButtonRow() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showAlert(2, "Only title", null, null, null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons).getVisibility());
    }
}
