package com.cytavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.widget.HMUIButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUIDialogHelperTest {

    @Test
    public void builderShowsTitleMessageAndButtonsThatDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        IDialogContentProvider.DialogConfig cancel = new IDialogContentProvider.DialogConfig();
        cancel.setTitle("Cancel");
        cancel.setButtonType(IDialogContentProvider.TYPE_HORIZONTAL);
        IDialogContentProvider.DialogConfig ok = new IDialogContentProvider.DialogConfig();
        ok.setTitle("OK");
        ok.setCloseListener(v -> clicks.add("ok"));

        ProviderDialog dialog = new HMUIDialogHelper.Builder01(activity)
                .setTitle("Title").setMessage("Message").setButton(cancel).setButton(ok).build();
        dialog.show();

        TextView title = dialog.findViewByTag(IDialogContentProvider.TAG_TITLE_TEXT_VIEW);
        TextView message = dialog.findViewByTag(IDialogContentProvider.TAG_CONTENT_TEXT_VIEW);
        HMUIButton first = dialog.findViewByTag(IDialogContentProvider.TAG_BUTTON_1);
        HMUIButton second = dialog.findViewByTag(IDialogContentProvider.TAG_BUTTON_2);
        assertEquals("Title", title.getText().toString());
        assertEquals("Message", message.getText().toString());
        assertEquals("Cancel", first.getText().toString());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) second.getParent()).getOrientation());
        assertNull(dialog.findViewByTag(IDialogContentProvider.TAG_BUTTON_CLOSE));
        assertSame(dialog, HMUIDialogHelper.getDialog(second));

        second.performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownButtonTypeFailsTheBuild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDialogContentProvider.DialogConfig odd = new IDialogContentProvider.DialogConfig();
        odd.setButtonType(7);
        try {
            new HMUIDialogHelper.Builder04(activity).setMessage("m").setButton(odd).build();
            assertTrue("expected IllegalArgumentException", false);
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("7"));
        }
    }
}
