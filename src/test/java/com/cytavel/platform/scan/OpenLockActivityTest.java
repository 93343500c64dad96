package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.platform.scan.kernal.intent.ScanNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zxing open-lock scan page a business opens with its scan key (ScanNavigator.startOpenLock). */
@RunWith(RobolectricTestRunner.class)
public class OpenLockActivityTest {

    @Test
    public void openLockPageHandsTheManualEntryToTheBusinessKey() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanNavigator.startOpenLock(caller, "Enter the number", "", "", true, "scan.biz");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(OpenLockActivity.class.getName(), intent.getComponent().getClassName());

        OpenLockActivity page = Robolectric.buildActivity(OpenLockActivity.class, intent).setup().get();
        page.findViewById(R.id.scan_bt_enter_manual).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(KtOpenLockManualActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scan.biz", next.getStringExtra("scan_id_k"));
    }
}
