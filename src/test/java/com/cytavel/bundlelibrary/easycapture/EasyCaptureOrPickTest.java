package com.cytavel.bundlelibrary.easycapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Picking an image from the gallery through the chooser. */
@RunWith(RobolectricTestRunner.class)
public class EasyCaptureOrPickTest {

    @Test
    public void pickedImageWithNoFilePathIsReportedWithItsContent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] reported = new String[1];
        EasyCaptureOrPick pick = EasyCaptureOrPick.createForActivity(activity, new CaptureOrPickImageCallback() {
            @Override
            public void onSuccess(String path) {
                reported[0] = path;
            }

            @Override
            public void onError(int errorType) {
            }
        });
        pick.pickImage();
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // A cloud item: its uri names no file, only its content can be read.
        Uri cloud = Uri.parse("content://cloud.example/photos/7");
        shadowOf(activity.getContentResolver()).registerInputStream(cloud, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertTrue(pick.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(cloud)));

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(reported[0]).toPath()));
    }
}
