package com.hello.pet.support.alert.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.caltalor.hzk.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportPicSaveDialogTest {

    @Test
    public void saveWritesThePictureToTheGalleryAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        SupportPicSaveDialog dialog = new SupportPicSaveDialog(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        dialog.show(activity.getSupportFragmentManager(), "save");
        activity.getSupportFragmentManager().executePendingTransactions();

        View save = dialog.requireView().findViewById(R.id.btnSave);
        save.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void saveStillWorksAfterTheScreenRotates() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        shadowOf(controller.get().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        new SupportPicSaveDialog(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                .show(controller.get().getSupportFragmentManager(), "save");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        FragmentActivity rotated = controller.recreate().get();
        SupportPicSaveDialog dialog = (SupportPicSaveDialog) rotated.getSupportFragmentManager().findFragmentByTag("save");
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
