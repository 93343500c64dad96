package com.hello.skrecharge.business.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.caltalor.business.login.entity.SKLoginByDsData;
import com.caltalor.business.login.entity.SKUserAuthData;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.hello.skrecharge.business.common.permission.SKPermissionHelper;
import com.hello.skrecharge.business.common.permission.UserConfigUtils;
import com.yanzhenjie.permission.PermissionActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login seen by the SK home tab (its auth receiver) starts the first-launch permission step. */
@RunWith(RobolectricTestRunner.class)
public class SKHomeLoginPermissionTest {

    private Application app;

    @Before
    public void signOut() {
        app = RuntimeEnvironment.getApplication();
        SKUserAuthManager.Companion.getInstance().logout();
    }

    private void openTabsAndLogIn() {
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName()));

        SKUserAuthData auth = new SKUserAuthData();
        auth.setToken("token-1");
        SKLoginByDsData login = new SKLoginByDsData();
        login.setDs(auth);
        SKUserAuthManager.Companion.getInstance().saveLoginData(login, "13812345678");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithPermissionsHeldRunsTheFirstLaunchActivation() {
        shadowOf(app).grantPermissions(SKPermissionHelper.Companion.getAllPermissions());
        assertTrue(UserConfigUtils.isFirstActive(app));

        openTabsAndLogIn();

        assertFalse(UserConfigUtils.isFirstActive(app));
    }

    /** Permissions missing and the guide shown a moment ago: nothing is asked, and the activation waits. */
    @Test
    public void guideShownRecentlyAsksNothing() {
        new SKPermissionHelper(app).setGuideDialogTime(System.currentTimeMillis());

        openTabsAndLogIn();

        assertTrue(UserConfigUtils.isFirstActive(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Permissions missing and the guide due: the login asks for SKPermissionHelper's permissions; once granted, the activation runs. */
    @Test
    public void loginAsksForThePermissionsAndGrantingRunsTheActivation() {
        openTabsAndLogIn();

        Intent ask = shadowOf(app).getNextStartedActivity();
        String[] permissions = SKPermissionHelper.Companion.getAllPermissions();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertArrayEquals(permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(permissions);
        screen.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(UserConfigUtils.isFirstActive(app));
    }
}
