package com.cytavel.bundlelibrary.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionStringResourcesTest {

    @Test
    public void guideTextFollowsFixedOrderAndSkipsOtherPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        String expected = "读取存储权限已关闭，开启后以便您使用存储相关功能\n" + "获取手机号码、IMEI、IMSI权限\n";
        assertEquals(expected, PermissionStringResources.describePermissions(context, asked));
        assertEquals(expected, PermissionRationaleUtil.buildRationaleMessage(context, asked));
        assertEquals("", PermissionStringResources.describePermissions(context, Manifest.permission.CAMERA));
    }

}
