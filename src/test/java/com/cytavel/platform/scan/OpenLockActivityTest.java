package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zxing open-lock scan page a business opens with its scan key. */
@RunWith(RobolectricTestRunner.class)
public class OpenLockActivityTest {

    @Test
    public void openLockPageHandsTheManualEntryToTheBusinessKey() {
        // The extras ScanNavigator.startOpenLock puts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenLockActivity.class)
                .putExtra("scan_id_k", "scan.biz").putExtra("apiUrl", "").putExtra("bikeNo", "")
                .putExtra("openlock_manual_tip", "Enter the number").putExtra("isInstantResult", true);

        OpenLockActivity page = Robolectric.buildActivity(OpenLockActivity.class, intent).setup().get();
        page.findViewById(R.id.scan_bt_enter_manual).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(KtOpenLockManualActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scan.biz", next.getStringExtra("scan_id_k"));
    }
}
