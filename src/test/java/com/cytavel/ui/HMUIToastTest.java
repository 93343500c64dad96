package com.cytavel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HMUIToastTest {

    @Test
    public void toastShowsOnceWithinTwoSecondsAndDropsEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        HMUIToast.toast(app, "");
        assertEquals(0, ShadowToast.shownToastCount());
        HMUIToast.toast(app, "saved");
        HMUIToast.toast(app, "saved");
        assertEquals(1, ShadowToast.shownToastCount());
        HMUIToast.toastFail(app, "saved");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void loadingDialogShowsTipWordFromItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUILoadingDialog dialog = new HMUILoadingDialog.Builder(activity).create();
        dialog.show();
        TextView tip = dialog.findViewById(R.id.tv_progress_msg);
        assertEquals("加载中", tip.getText().toString());
        HMUILoadingDialog empty = new HMUILoadingDialog.Builder(activity).withTipWord("").create();
        assertEquals(View.GONE, ((TextView) empty.findViewById(R.id.tv_progress_msg)).getVisibility());
    }
}
