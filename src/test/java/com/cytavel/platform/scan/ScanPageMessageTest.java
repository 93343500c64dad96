package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.messagekit.view.HLMessageDialog;
import com.cytavel.platform.scan.kernal.ScanOptions;
import com.cytavel.platform.scan.kernal.intent.ScanNavigator;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.talrelia.cknetworking.socketmanager.CKNetworking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan page registers with the message kit (AutoScanManager): a message the TCP channel pushes
 * for the page shows on it, once, and only while the page is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPageMessageTest {

    private static final String PAGE = "cytavel://cytavel.com/platform_scan";

    private ActivityController<NewPlatformScanActivity> openScanPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanNavigator.startScan(caller, new ScanOptions(), "platform");
        return Robolectric.buildActivity(NewPlatformScanActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** A message push as the TCP client broadcasts it (NotifyDispatchProxy). */
    private static void push(String msgId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"messages\":[{\"msgId\":\"" + msgId + "\",\"title\":\"" + title
                + "\",\"content\":\"Tap to see it\",\"position\":\"top\",\"pages\":[\"" + PAGE + "\"]}]}";
        Intent intent = new Intent(CKNetworking.Notify.ACTION_TCP_NOTIFY).setPackage(app.getPackageName())
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_CODE, "5003")
                .putExtra(CKNetworking.Notify.EXTRA_NOTIFY_BODY, body);
        app.sendBroadcast(intent, CKNetworking.Notify.PERMISSION_TCP_RECEIVER);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushedMessageShowsOnTheScanPage() {
        ActivityController<NewPlatformScanActivity> page = openScanPage();
        push("m1", "Your ride is ready");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HLMessageDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Your ride is ready", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void aMessageShowsOnceAndNotAfterThePageCloses() {
        ActivityController<NewPlatformScanActivity> page = openScanPage();
        push("m2", "First");
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        push("m2", "First");
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertFalse(first.isShowing());

        page.pause().stop().destroy();
        ShadowDialog.reset();
        push("m3", "Too late");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
