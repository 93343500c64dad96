package com.cytavel.userbundle.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cytavel.carrier.CarrierSdkState;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment;
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment;
import com.cytavel.userbundle.utils.UserConfigProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen as the account service that UserModuleRegistry registers opens it ("/user/login"), and how it picks its page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartupTasks.await(); // ModuleInitializer hands the user module its login config off the main thread
        AccountManager.getInstance().getAccountDao().clearLoginState();
    }

    @Test
    public void loginRouteShowsThePhoneLoginPage() {
        Router.getService(AccountService.class).startLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(page), page instanceof NormalLoginFragment);
        TextView button = page.requireView().findViewById(R.id.tv_get_verify_code);
        // The app's start-up login config (the SK product's) names the button.
        assertEquals(UserConfigProvider.getInstance().getUserModuleInitConfig().getCaptchaLoginButtonTitle(),
                button.getText().toString());
    }

    @Test
    public void quickLoginPageDrawsTheConfiguredLinkColour() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        CarrierSdkState.INSTANCE.registerSdk("CMCC", "CM");
        Router.getService(AccountService.class).startLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onStrategyChanged(LoginStrategy.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(page), page instanceof QuickLoginFragment);
        // The start-up login config gives the link colour as a colour resource.
        int linkColor = ContextCompat.getColor(activity, UserConfigProvider.getInstance().getUserModuleInitConfig().getProtocolLinkColor());
        TextView switchToPassword = page.requireView().findViewById(R.id.tv_switch_to_password);
        assertEquals(linkColor, switchToPassword.getCurrentTextColor());
    }

    @Test
    public void defaultStrategyIsQuickLoginOnlyWithASupportedSimAndReadySdk() {
        LoginStrategyManager noSim = new LoginStrategyManager(app);
        noSim.selectStrategy(LoginStrategy.DEFAULT);
        assertEquals(NormalLoginFragment.class, noSim.getFragmentClass());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        CarrierSdkState.INSTANCE.registerSdk("CMCC", "CM");
        LoginStrategyManager chinaMobile = new LoginStrategyManager(app);
        chinaMobile.selectStrategy(LoginStrategy.DEFAULT);
        assertNotNull(chinaMobile.getCurrentHandler());
        assertEquals(QuickLoginFragment.class, chinaMobile.getFragmentClass());
    }
}
