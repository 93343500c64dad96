package com.hello.skrecharge.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.hello.skrecharge.business.home.SKHomeV2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SK home tab, registered through the router the way PortalActivity builds its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SKTabsTest {

    @Test
    public void homeTabShowsTheRechargeHome() {
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName());
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertNotNull(home.requireView().findViewById(com.hello.skrecharge.business.home.R.id.packageGrid));
    }
}
