package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SecurityCenterServiceTest {

    @Test
    public void faceAuthOpensTheIntroWithTheItemsAndNeedsTheBoxTicked() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityCenterManger.INSTANCE.openFaceAuth(app, new String[]{"Wang", "1101", "face"}, "https://example.invalid/d");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SCFaceAuthActivity.class.getName(), SecurityCenterManger.INSTANCE.getFaceAuthActivityName());
        assertEquals(SCFaceAuthActivity.class.getName(), intent.getComponent().getClassName());

        SCFaceAuthActivity activity = Robolectric.buildActivity(SCFaceAuthActivity.class, intent).setup().get();
        assertEquals("Wang", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cb).getVisibility());

        // Unticked: the confirm stays on the screen; ticked: face auth is launched and the screen empties.
        activity.findViewById(R.id.tv_confirm).performClick();
        assertFalse(activity.isExitConfirmed());
        activity.findViewById(R.id.cb).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isExitConfirmed());
    }

    @Test
    public void declarationShowsTheOtherTypeWithoutTheBox() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityCenterManger.INSTANCE.openFaceDeclare(app, new String[]{"a", "b", "c"}, "https://example.invalid/d");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SCFaceAuthActivity activity = Robolectric.buildActivity(SCFaceAuthActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.cb).getVisibility());

        // Back is held by the exit dialog; its left button leaves the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag("tag_button_1").performClick();
        assertTrue(activity.isFinishing());
    }
}
