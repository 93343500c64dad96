package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.platform.scan.v2.view.ScanCoverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zxing platform scan page in its new style (the config's default): the cover over the camera. */
@RunWith(RobolectricTestRunner.class)
public class PlatformScanActivityTest {

    @Test
    public void platformScanPageOpensManualInputFromItsCover() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformScanActivity.class);
        PlatformScanActivity page = Robolectric.buildActivity(PlatformScanActivity.class, intent).setup().get();
        ScanCoverView cover = page.findViewById(R.id.view_cover);
        assertNotNull(cover);
        cover.findViewById(R.id.inputCodeContainer).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PlatformManualActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oldStylePlatformScanPageOpensManualInputFromItsBottomBar() {
        ConfigCenterManager.setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE)
                .edit().putString("platform_old_scan_new_style", "false").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformScanActivity.class);
        PlatformScanActivity page = Robolectric.buildActivity(PlatformScanActivity.class, intent).setup().get();
        page.findViewById(R.id.scan_bt_enter_manual).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PlatformManualActivity.class.getName(), next.getComponent().getClassName());
    }
}
