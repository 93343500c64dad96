package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.caltalor.hzk.R;
import com.hello.skrecharge.business.home.SKHomeV2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    @Test
    public void launcherIntentOpensThePortalWithItsTabHost() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(PortalActivity.class.getName(), launcher.getComponent().getClassName());
        PortalActivity activity = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        LinearLayout bar = activity.findViewById(R.id.register_tab_llt);
        // The tab bar is built once the home-config call has answered (here it fails: no SK host is set).
        for (int i = 0; i < 1000 && bar.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(bar.getChildCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName()).isVisible());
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
