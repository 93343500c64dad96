package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.caltalor.hzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    @Test
    public void launcherIntentOpensThePortalWithItsTabHost() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(PortalActivity.class.getName(), launcher.getComponent().getClassName());
        PortalActivity activity = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout bar = activity.findViewById(R.id.register_tab_llt);
        assertNotNull(bar);
        print(activity.getWindow().getDecorView(), "");
    }

    /** Prints what the screen shows, so that running this test is the app's start in its host. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
