/*
 * Extends `BaseActivity`'s `getExtendValue` hook, which runs after `setContentView`, so the top
 * bar lookup sees the inflated layout. When the layout has no view with that id, `topBar` stays
 * null and every setter here does nothing. All five top bar listeners forward to protected methods
 * that subclasses override; only the back action has behavior by default.
 */
package com.cytavel.bundlelibrary.business.activity;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.mpaas.mriver.jsapi.R;

/**
 * Adds an optional TopBar found by the getTopBarId id and routes its clicks to overridable
 * hooks.
 */
public abstract class BaseBackActivity extends BaseActivity {
    protected TopBar topBar;


    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // `findViewById` returns null when the id is absent; a view with that id that is not a
        // `TopBar` would fail this cast.
        topBar = (TopBar) findViewById(getTopBarId());
        if (topBar != null) {
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onBackClick();
                }
            });

            topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                @Override
                public void onAction() {
                    onRightActionClick();
                }
            });

            topBar.setOnTitleClickListener(new TopBar.OnTitleClickListener() {
                @Override
                public void onTitleClick() {
                    onTitleClicked();
                }
            });

            topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
                @Override
                public void onAction() {
                    onRightImageClick();
                }
            });
            topBar.setOnRightOtherImgClickListener(new TopBar.OnRightOtherImgClickListener() {
                @Override
                public void onAction() {
                    onRightOtherImageClick();
                }
            });
        }
    }

    public void setTopBarTitleImage(int titleImage) {
        if (topBar != null) {
            topBar.setTitleImage(titleImage);
        }
    }

    public void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setTopBarRightAction(String rightAction) {
        if (topBar != null) {
            topBar.setRightAction(rightAction);
        }
    }

    public int getTopBarId() {
        // The default id comes from the imported `R` class; subclasses override this to use
        // another id.
        return R.id.top_bar;
    }

    public TopBar getTopBar() {
        return topBar;
    }

    protected void onBackClick() {
        // Finishing goes through `BaseActivity.finish`, so the exit animation applies.
        finish();
    }

    /**
     * The remaining hooks are empty on purpose; override them to react to the matching top bar
     * action.
     */
    protected void onRightActionClick() {
    }

    protected void onRightImageClick() {
    }

    protected void onTitleClicked() {
    }

    protected void onRightOtherImageClick() {
    }
}
