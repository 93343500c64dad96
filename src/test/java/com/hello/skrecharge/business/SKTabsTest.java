package com.hello.skrecharge.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.caltalor.business.login.entity.SKLoginByDsData;
import com.caltalor.business.login.entity.SKUserAuthData;
import com.caltalor.business.login.user.SKUserAuthManager;
import com.caltalor.business.login.view.SKLoginActivity;
import com.cytavel.atlas.utils.PrivacyChecker;
import com.cytavel.business.order.OrderListRegistry;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.userbundle.business.mev2.MeFragmentV2;
import com.cytavel.userbundle.business.orderlist.OrderListFragment;
import com.hello.skrecharge.business.home.SKHomeV2Fragment;
import com.hello.skrecharge.business.mine.SKMineV2Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SK home and mine tabs, registered through the router the way PortalActivity builds its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SKTabsTest {

    /** Signed out to begin with, whatever session an earlier test's login left in the stores. */
    @Before
    public void signOut() {
        SKUserAuthManager.Companion.getInstance().logout();
    }

    private static RegisterTabActivity openTabs() {
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment openMine(RegisterTabActivity activity) {
        LinearLayout bar = activity.findViewById(com.cytavel.middleware.tablibrary.R.id.register_tab_llt);
        bar.getChildAt(TabManager.getInstance().getTabIndexByTag("skMine")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(SKMineV2Fragment.class.getName());
    }

    @Test
    public void homeAndMineTabsShowTheirFragments() {
        RegisterTabActivity activity = openTabs();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName());
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertNotNull(home.requireView().findViewById(com.hello.skrecharge.business.home.R.id.packageGrid));

        Fragment mine = openMine(activity);
        assertNotNull(mine);
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());
        TextView user = mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.tvThird);
        assertEquals(activity.getString(com.hello.skrecharge.business.mine.R.string.sk_mine_unlogin), user.getText().toString());
    }

    /** The mine tab, labelled 我的, becomes the current tab, so tapping 首页 brings the home tab back. */
    @Test
    public void homeTabComesBackAfterTheMineTab() {
        RegisterTabActivity activity = openTabs();
        Fragment mine = openMine(activity);
        LinearLayout bar = activity.findViewById(com.cytavel.middleware.tablibrary.R.id.register_tab_llt);
        View mineTab = bar.getChildAt(TabManager.getInstance().getTabIndexByTag("skMine"));
        assertEquals("我的", ((TextView) mineTab.findViewById(com.cytavel.middleware.tablibrary.R.id.tv_tab_text)).getText().toString());

        bar.getChildAt(TabManager.getInstance().getTabIndexByTag("skHome")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SKHomeV2Fragment.class.getName()).isVisible());
        assertFalse(mine.isVisible());
    }

    /** The user module's registrar (UserModuleRegistry) takes no tab of this bar and still registers its order pages. */
    @Test
    public void userModuleRegistrarLeavesTheMineTabAndRegistersTheOrderPages() {
        RegisterTabActivity activity = openTabs();
        assertNotNull(openMine(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MeFragmentV2.class.getName()));
        assertEquals(OrderListFragment.class, OrderListRegistry.INSTANCE.getHistoryPages().get(99).fragmentClass());
    }

    /** Signed out, with privacy agreed (the LoginService check), the user row opens the login route /sk/user/login. */
    @Test
    public void signedOutUserRowOpensTheLoginScreen() {
        RegisterTabActivity activity = openTabs();
        PrivacyChecker.setAgreed(activity);
        Fragment mine = openMine(activity);

        mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.rowSixth).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SKLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signed in (the login's saveLoginData), the mine tab shows the masked phone; confirming logout signs out and shows the sign-in prompt again. */
    @Test
    public void signedInUserSeesTheMaskedPhoneAndCanLogOut() {
        RegisterTabActivity activity = openTabs();
        Fragment mine = openMine(activity);
        SKUserAuthData auth = new SKUserAuthData();
        auth.setToken("token-1");
        auth.setUserId("user-1");
        SKLoginByDsData login = new SKLoginByDsData();
        login.setDs(auth);
        SKUserAuthManager.Companion.getInstance().saveLoginData(login, "13812345678");
        shadowOf(Looper.getMainLooper()).idle();

        TextView user = mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.tvThird);
        View logout = mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.textFirst);
        assertEquals("138****5678", user.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) mine.getChildFragmentManager().findFragmentByTag(SKMineV2Fragment.class.getName());
        dialog.requireDialog().findViewById(com.hello.skrecharge.R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SKUserAuthManager.Companion.getInstance().isLoggedIn());
        assertEquals(activity.getString(com.hello.skrecharge.business.mine.R.string.sk_mine_unlogin), user.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
    }

    /** Without privacy consent the LoginService check fails, and the user row opens nothing. */
    @Test
    public void withoutConsentTheUserRowOpensNothing() {
        RegisterTabActivity activity = openTabs();
        Fragment mine = openMine(activity);

        mine.requireView().findViewById(com.hello.skrecharge.business.mine.R.id.rowSixth).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
