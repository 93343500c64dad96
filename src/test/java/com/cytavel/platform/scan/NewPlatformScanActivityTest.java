package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cytavel.helloscan.view.HelloScanView;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.platform.scan.kernal.ScanOptions;
import com.cytavel.platform.scan.kernal.intent.ScanNavigator;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan page: opened by the route "/platform/scan" and by ScanNavigator; its cover's "enter
 * code" opens the platform's manual entry, or a business's open-lock entry for its scan key.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlatformScanActivityTest {

    @Test
    public void scanRouteOpensThePageWhoseCoverOpensManualEntry() {
        Application app = RuntimeEnvironment.getApplication();
        Router.createPathRequest(app, "/platform/scan").start();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPlatformScanActivity.class.getName(), intent.getComponent().getClassName());

        NewPlatformScanActivity scan = Robolectric.buildActivity(NewPlatformScanActivity.class, intent).setup().get();
        assertEquals(HelloScanView.class, scan.findViewById(R.id.scan_view).getClass());
        scan.findViewById(R.id.cover_view).findViewById(R.id.inputCodeContainer).performClick();

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(PlatformManualActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void businessKeyOpensTheOpenLockEntryWithThatKey() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanNavigator.startScan(caller, new ScanOptions().setCodeTipsText("Scan the bike"), "scan.biz");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        NewPlatformScanActivity scan = Robolectric.buildActivity(NewPlatformScanActivity.class, intent).setup().get();
        scan.findViewById(R.id.cover_view).findViewById(R.id.inputCodeContainer).performClick();

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(KtOpenLockManualActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("scan.biz", next.getStringExtra("scan_id_k"));
    }
}
