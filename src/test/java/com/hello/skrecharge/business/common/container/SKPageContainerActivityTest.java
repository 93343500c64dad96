package com.hello.skrecharge.business.common.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.router.Router;
import com.dalbelio.hybrid.control.HybridControl;
import com.google.android.material.tabs.TabLayout;
import com.hello.skrecharge.R;
import com.hello.skrecharge.business.common.container.hybird.SKTabbarBridgeService;
import com.hello.skrecharge.business.common.container.tabbar.TabbarService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The SK page container opened by its route: tabs from the tab-bar config, each an H5 page, driven by its bridge. */
@RunWith(RobolectricTestRunner.class)
public class SKPageContainerActivityTest {

    private ActivityController<SKPageContainerActivity> controller;
    private SKPageContainerActivity container;
    private WebView homePage;

    @Before
    public void setUp() {
        // the entry HLPlatformServiceInit makes for the tab-bar bridge
        HLPlatformServiceLoader.put(HybridService.class,
                "Lcom/carykey/hybrid/annotation/HybridService;@com/hello/skrecharge/business/common/container/hybird/SKTabbarBridgeService",
                "{\"name\":\"business/finance_tabbar\"}", SKTabbarBridgeService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openPath(from, ContainerConstants.homePath);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SKPageContainerActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(SKPageContainerActivity.class, next).setup();
        container = controller.get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = container.findViewById(R.id.viewPager);
        homePage = findWebView(pager.getChildAt(0));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void callBridge(String action, String data) {
        HybridControl bridge = (HybridControl) shadowOf(homePage).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"business/finance_tabbar\",\"action\":\"" + action + "\",\"data\":"
                + data + ",\"callbackId\":\"1\"}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void routeOpensConfiguredTabsWithTheHomePageLoaded() {
        TabLayout tabs = container.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals("会员", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText());
        String url = shadowOf(homePage).getLastLoadedUrl();
        assertTrue(url, url.contains("/AppFinanceH5Web/") && url.endsWith("index.html#/v2/home/app-tagless-home?hiddenNavigationBar=1"));
    }

    @Test
    public void pageHidesTheTabBarAndSwitchesToAnotherTab() {
        TabLayout tabs = container.findViewById(R.id.tabLayout);
        callBridge("skChangeTabbarShowStatus", "{\"show\":false,\"tabId\":\"home\"}");
        assertEquals(View.GONE, tabs.getVisibility());
        // another tab's request is ignored while home is current
        callBridge("skChangeTabbarShowStatus", "{\"show\":true,\"tabId\":\"member\"}");
        assertEquals(View.GONE, tabs.getVisibility());

        callBridge("skToTabbarPage", "{\"tabId\":\"member\"}");
        assertEquals(1, ((ViewPager) container.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void pageGetsAnAnswerToEachMaskChange() {
        callBridge("skChangeTabbarMaskStatus", "{\"show\":true}");
        assertTrue(shadowOf(homePage).getLastLoadedUrl().contains("\"code\":0"));
        // "show" is required, so a call without it is answered with a failure
        callBridge("skChangeTabbarMaskStatus", "{}");
        assertTrue(shadowOf(homePage).getLastLoadedUrl().contains("\"code\":1"));
    }

    @Test
    public void backGoesToTheFirstTabThenAsksOnceMoreBeforeLeaving() {
        ViewPager pager = container.findViewById(R.id.viewPager);
        callBridge("skToTabbarPage", "{\"tabId\":\"member\"}");
        assertEquals(1, pager.getCurrentItem());

        container.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        container.onBackPressed();
        assertEquals(null, shadowOf(container).getNextStartedActivity());
        container.onBackPressed();
        assertEquals(false, container.isFinishing());
        assertTrue(shadowOf(container).isTaskMovedToBack());
    }

    @Test
    public void pageColoursTheStatusBarOfItsScreen() {
        HybridControl bridge = (HybridControl) shadowOf(homePage).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"NavBar\",\"action\":\"setStatusBarColor\",\"data\":{\"colorCode\":\"#FF0000\"},\"callbackId\":\"2\"}");
        ShadowLooper.idleMainLooper();

        assertEquals(Color.RED, container.getWindow().getStatusBarColor());
    }

    @Test
    public void aRecreatedContainerAnswersItsPagesAndAClosedOneNoLonger() {
        TabbarService service = Router.getService(TabbarService.class);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNotNull(service.skNativeContainer());

        controller.pause().stop().destroy();
        assertNull(service.skNativeContainer());
    }
}
