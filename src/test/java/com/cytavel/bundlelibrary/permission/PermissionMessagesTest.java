package com.cytavel.bundlelibrary.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytavel.bundlelibrary.business.activity.BaseActivityAlertTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionMessagesTest {

    @Test
    public void settingsGuideListsPermissionsAndCancelReachesListener() {
        BaseActivityAlertTest.Screen screen = Robolectric.buildActivity(BaseActivityAlertTest.Screen.class).setup().get();
        AtomicInteger cancelled = new AtomicInteger();

        PermissionMessages.showSettingsDialog(screen,
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                () -> { }, cancelled::incrementAndGet, false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("读取存储权限已关闭，开启后以便您使用存储相关功能\n相机权限已关闭，开启后以便您使用拍照功能\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancelled.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownPermissionsGiveNoText() {
        assertEquals("", PermissionMessages.describePermissions("android.permission.NFC"));
    }
}
