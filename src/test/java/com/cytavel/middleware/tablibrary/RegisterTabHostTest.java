package com.cytavel.middleware.tablibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.manager.config.TabItem2;
import com.cytavel.middleware.tablibrary.manager.config.TabSelection;
import com.cytavel.middleware.tablibrary.view.TabItemView;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RegisterTabHostTest {

    /** Registers two tabs the way the app's TabRegistrar providers do, beside the app's own tabs. */
    public static class TwoTabRegistrar implements TabRegistrar {
        @Override
        public void registerTabBasicInfo(Context context) {
            add(10, "testHome", "home");
            add(11, "testMine", "mine");
        }

        @Override
        public void registerPageTab(Context context) {
        }

        private static void add(int index, String tag, String title) {
            TabSelection selection = new TabSelection();
            selection.setIndex(index);
            selection.setLabel(tag);
            selection.setSelectedTab(item(title, Color.BLUE, android.R.drawable.star_on));
            selection.setDeselectedTab(item(title, Color.GRAY, android.R.drawable.star_off));
            TabManager.getInstance().addTab(selection);
        }

        private static TabItem2 item(String title, int color, int icon) {
            TabItem2 item = new TabItem2();
            item.setUrl(title);
            item.setHeight(color);
            item.setTabIndex(icon);
            return item;
        }
    }

    @Test
    public void tabsFromRouterServicesFillTheBarAndSwitchOnClick() {
        Router.registerService(TabRegistrar.class, "test", TwoTabRegistrar.class, false);
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        activity.initTabViewUI();

        LinearLayout bar = activity.findViewById(R.id.register_tab_llt);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(TabManager.getInstance().getTabItems().size(), bar.getChildCount());
        View mine = bar.getChildAt(TabManager.getInstance().getTabIndexByTag("testMine"));
        assertEquals("mine", ((TextView) mine.findViewById(R.id.tv_tab_text)).getText().toString());
        assertEquals(0, activity.getCurrentTabIndex());

        mine.performClick();
        assertEquals(11, activity.getCurrentTabIndex());
        assertEquals(Color.BLUE, ((TextView) mine.findViewById(R.id.tv_tab_text)).getCurrentTextColor());
    }

    @Test
    public void leavingATabWhoseDeselectedStyleHasNoTitleMovesTheSelection() {
        Router.registerService(TabRegistrar.class, "test", TwoTabRegistrar.class, false);
        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        for (TabRegistrar registrar : Router.getServices(TabRegistrar.class)) {
            registrar.registerTabBasicInfo(activity);
            registrar.registerPageTab(activity);
        }
        TabSelection iconOnly = new TabSelection();
        iconOnly.setIndex(12);
        iconOnly.setLabel("testIconOnly");
        iconOnly.setSelectedTab(TwoTabRegistrar.item("icon", Color.BLUE, android.R.drawable.star_on));
        iconOnly.setDeselectedTab(TwoTabRegistrar.item(null, Color.GRAY, android.R.drawable.star_off));
        TabManager.getInstance().addTab(iconOnly);
        activity.initTabViewUI();

        LinearLayout bar = activity.findViewById(R.id.register_tab_llt);
        bar.getChildAt(TabManager.getInstance().getTabIndexByTag("testIconOnly")).performClick();
        assertEquals(12, activity.getCurrentTabIndex());

        bar.getChildAt(TabManager.getInstance().getTabIndexByTag("testMine")).performClick();
        assertEquals(11, activity.getCurrentTabIndex());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTabTextWithoutAGivenSizeIsTenSp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabItemView view = new TabItemView(activity);
        view.setNewStyleData(TwoTabRegistrar.item("home", Color.GRAY, android.R.drawable.star_off));
        float tenSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, activity.getResources().getDisplayMetrics());
        assertEquals(tenSp, ((TextView) view.findViewById(R.id.tv_tab_text)).getTextSize(), 1f);
    }
}
