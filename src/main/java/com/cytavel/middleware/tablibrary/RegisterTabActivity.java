/*
 * Hosts a RegisterTabView as the activity's whole content and forwards tab configuration and
 * queries to it. The view is created only in onCreate. While it is absent, most forwarding methods
 * do nothing or return a default (0, null or -1). addPrivacyView, hasRegisterTab, initTabViewUI
 * and removePrivacyView dereference it directly, so they require onCreate to have run first.
 */
package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.config.TabItem2;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

public class RegisterTabActivity extends AppCompatActivity {
    /**
     * Null until onCreate assigns it; subclasses can use it once super.onCreate has returned.
     */
    protected RegisterTabView tabView;

    protected void addPrivacyView(View view) {
        this.tabView.addAgreePrivacyView(view);
    }

    public void checkTabIndex(int index) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.checkRegisterTabIndex(index);
        }
    }

    public void configTabByIndex(int index, TabItem2 tabItem) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByIndex(index, tabItem);
        }
    }

    public void checkTabTag(String tag) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            // Uses the String overload of the view's checkRegisterTabIndex, so the tab is selected
            // by tag rather than by position.
            registerTabView.checkRegisterTabIndex(tag);
        }
    }

    public void configTabByTag(String tag, TabItem2 tabItem) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.configRegisterTabByTag(tag, tabItem);
        }
    }

    public void setHomePagesEnabled(boolean enabled) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.setHomePagesEnabled(enabled);
        }
    }

    public void setTabBackgroundResource(int bg) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundResource(bg);
        }
    }

    public void setTabBackgroundColor(int color) {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            registerTabView.setRegisterTabBackgroundColor(color);
        }
    }

    protected boolean hasRegisterTab() {
        return this.tabView.isHasRegisterTab();
    }

    public void initTabViewUI() {
        this.tabView.initViewUI();
    }

    protected void removePrivacyView() {
        this.tabView.removeAgreePrivacyView();
    }

    public int getAdvFragmentLayoutResId() {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            return registerTabView.getAdvFragmentLayoutResId();
        }
        // 0 signals that there is no tab view yet.
        return 0;
    }

    public FrameLayout getTabFrameLayout() {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            // Looks up the content frame inside the tab view; the result is null if no view exists
            // yet or the id is not found in it.
            return (FrameLayout) registerTabView.findViewById(R.id.frameLayout);
        }
        return null;
    }

    public int getCurrentTabIndex() {
        RegisterTabView registerTabView = this.tabView;
        if (registerTabView != null) {
            return registerTabView.getCurrentRegisterData().getIndex();
        }
        // -1 signals that there is no tab view yet.
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tabView = new RegisterTabView(this);
        // The tab view becomes the entire content, so any layout a subclass wants must go through
        // tabView rather than its own setContentView.
        setContentView(this.tabView);
    }
}
