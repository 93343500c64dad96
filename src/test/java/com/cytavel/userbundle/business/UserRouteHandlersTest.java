package com.cytavel.userbundle.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragment;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user routes of UriAnnotationRegistry2 that go through handlers: each opens its user screen (by class name, or the Flutter host through FlutterNavigator). */
@RunWith(RobolectricTestRunner.class)
public class UserRouteHandlersTest {

    private static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void handlersOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().getAccountInfo().setToken("token-r");

        Router.openPath(app, "/member_center");
        assertEquals("com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity", started().getComponent().getClassName());

        Router.openPath(app, "/user/message/settings");
        assertEquals("com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2", started().getComponent().getClassName());

        Router.createPathRequest(app, "/suggestions/detail").putExtra("business_type", 3).start();
        Intent feedback = started();
        assertEquals("com.cytavel.userbundle.business.feedback.FeedbackNewActivity", feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("business_type", 0));

        Router.openPath(app, "/userPlatform/user_info_list");
        Intent flutter = started();
        assertEquals(FlutterHostActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("/userPlatform/user_info_list", flutter.getStringExtra("url"));
        FlutterHostActivity host = Robolectric.buildActivity(FlutterHostActivity.class, flutter).setup().get();
        Fragment page = host.getSupportFragmentManager().findFragmentByTag(FlutterHostFragment.class.getSimpleName());
        assertEquals("/userPlatform/user_info_list", page.getArguments().getString("url"));
        AccountManager.getInstance().getAccountInfo().setToken(null);
    }
}
