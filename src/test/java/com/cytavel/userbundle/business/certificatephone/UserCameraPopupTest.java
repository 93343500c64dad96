package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The photo-source pop-up: with the permission already granted a choice goes straight to the listener. */
@RunWith(RobolectricTestRunner.class)
public class UserCameraPopupTest {

    @Test
    public void grantedChoiceReachesTheListenerAndCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> chosen = new ArrayList<>();
        UserCameraPopup popup = new UserCameraPopup(page).setTitle("上传身份证正面").setUserCameraPopClickListener(new CameraPopupListener() {
            @Override
            public void onCameraClick() {
                chosen.add("camera");
            }

            @Override
            public void onGalleryClick() {
                chosen.add("gallery");
            }
        });
        popup.showPopupWindow();
        ShadowLooper.idleMainLooper();
        assertEquals("上传身份证正面", ((android.widget.TextView) popup.findViewById(R.id.title)).getText().toString());

        popup.findViewById(R.id.photo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[gallery]", chosen.toString());
        assertFalse(popup.isShowing());
    }
}
