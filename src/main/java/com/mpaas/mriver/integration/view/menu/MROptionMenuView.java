/*
 * Builds the title bar's right-hand capsule in code from the constructor: a "more" icon button, a
 * thin divider and a close icon button inside a rounded RelativeLayout. Sizes come from dimension
 * resources multiplied by rightButtonSize(), and two config keys decide whether the capsule and
 * the more button are added at all. setEventHandler routes taps on the two buttons to the
 * handler's exit and pop-menu callbacks. setPage registers this view for action-state updates and
 * narrows the capsule for half-screen apps, and onStateChanged swaps the more icon and starts or
 * stops a blink animation. Theme changes recolour the icons, the divider and the background on a
 * later UI pass.
 */
package com.mpaas.mriver.integration.view.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;
import com.mpaas.mriver.integration.ResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateListener;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

/**
 * 右侧菜单, 包括"更多"按钮和关闭按钮
 */
public class MROptionMenuView extends LinearLayout implements IOptionMenuView, TinyAppActionStateListener {
    protected static final String TAG = "MrAriverInt:MROptionMenuView";

    protected static final int ID_FAVORITE_ICON = 100;
    protected static final int ID_FAVORITE_TEXT = 101;
    /**
     * The more button is laid out LEFT_OF this id and the close button RIGHT_OF it, so the divider
     * must carry it for both rules to resolve.
     */
    protected static final int ID_DIVIDER = 102;
    protected static final int ID_STORE_ICON = 200;
    protected static final int ID_STORE_TEXT = 201;

    /**
     * Specs are read once per instance. The light colours are applied while the buttons are built,
     * before any theme call arrives.
     */
    protected TitleViewStyleSpec mLightStyleSpec = TitleViewSpecProvider.g().getLightSpec();
    protected TitleViewStyleSpec mDarkStyleSpec = TitleViewSpecProvider.g().getDarkSpec();
    /**
     * When this is null, initViews keeps the unicode strings from resources and uses the bundled
     * font file instead of spec typefaces.
     */
    protected TitleViewIconSpec mIconSpec = TitleViewSpecProvider.g().getIconSpec();

    protected RelativeLayout mRightOptionMenuContainer;
    protected ViewGroup optionMenu;
    protected ViewGroup closeButton;
    protected ImageView divider;
    protected String moreIconUnicode;
    protected String closeIconUnicode;

    /**
     * Created lazily by getOptionMenuBlinkAnimator and reused, so cancel and start calls always
     * act on the same instance.
     */
    protected ObjectAnimator mOptionMenuAnimator;
    /**
     * Records that a running blink was cancelled on detach, so onAttachedToWindow can restart it.
     */
    private boolean mBlinkPausedOnDetach;
    /**
     * Computed in initViews as mDensity times rightButtonSize(); with the default factor of 1.0 it
     * equals mDensity.
     */
    protected float mScaleDensity;
    protected float mDensity;
    /**
     * Set only when the more button is hidden, holding the one-button capsule width.
     */
    protected int mRightViewWidthWihtoutOption;

    public MROptionMenuView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }
    
    @Override
    public void applyTheme(TitleBarTheme theme) {
        switchTheme(theme);
    }

    @Override
    public View getInternalOptionMenuContainer() {
        return optionMenu;
    }
    
    /**
     * The alpha runs 1 to 0 to 1 over 1000 ms and restarts forever, so only cancel() stops it.
     */
    protected ObjectAnimator getOptionMenuBlinkAnimator() {
        if (mOptionMenuAnimator == null) {
            mOptionMenuAnimator = ObjectAnimator.ofFloat(optionMenu, "alpha", 1.0f, 0.0f, 1.0f);
            mOptionMenuAnimator.setDuration(1000);
            mOptionMenuAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mOptionMenuAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        return mOptionMenuAnimator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing the flag first means a later attach will not restart the blink unless another
        // detach sets the flag again.
        if (mBlinkPausedOnDetach) {
            mBlinkPausedOnDetach = false;
            getOptionMenuBlinkAnimator().start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a started animator is marked for resumption; an idle or never-created one stays
        // untouched on re-attach.
        if (mOptionMenuAnimator != null && mOptionMenuAnimator.isStarted()) {
            mBlinkPausedOnDetach = true;
            mOptionMenuAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Rounds the resource pixel size times the scale factor: with a 10 px dimen, the default 1.0
     * gives 10, and a subclass returning 1.2 gives 12.
     */
    protected int getResourcesDimenPixelScale(int resourcesId)
    {
        return Math.round(getResources().getDimensionPixelSize(resourcesId) * 1.0f  * rightButtonSize());
    }

    @Override
    public View getRightOptionMenuContainer() {
        return mRightOptionMenuContainer;
    }
    
    @Override
    public View getView() {
        return this;
    }
    
    protected void initViews() {
        // Fixed id for this whole view; the capsule container separately receives id 103 when it
        // is added.
        setId(105);
        Context context = getContext();
        mDensity = DimensionUtil.getDensity(context);
        mScaleDensity = mDensity * rightButtonSize();
        Resources resources = context.getResources();
        moreIconUnicode = resources.getString(ResourceIds.string.mriver_title_more_icon_font_unicode);
        closeIconUnicode = resources.getString(ResourceIds.string.mriver_title_close_icon_font_unicode);
        // Spec values replace the resource unicode strings only when an icon spec is provided.
        if(mIconSpec != null) {
            moreIconUnicode = mIconSpec.getMenuMoreButton().getValue();
            closeIconUnicode = mIconSpec.getMenuCloseButton().getValue();
        }

        int margin_horizontal_dp = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_margin_horizontal);
        int margin_vertical_dp = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_margin_vertical);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRightOptionMenuContainer = new RelativeLayout(context);
        mRightOptionMenuContainer.setBackgroundResource(ResourceIds.drawable.mriver_close_btn_bg);

        RelativeLayout rightOptionMenuLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams rightOptionMenuLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightOptionMenuLayout.setLayoutParams(rightOptionMenuLayoutParam);

        // Both branches below overwrite this starting value, so the icon size never becomes the
        // final width.
        int rightViewIconSize = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_icon_size);
        int rightViewWidth = rightViewIconSize;
        // A two-button width is used when the more button is shown; otherwise the one-button width
        // is also stored in mRightViewWidthWihtoutOption.
        if (showMoreButton()) {
            rightViewWidth = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_width);
        } else {
            rightViewWidth = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_width_one_button);
            mRightViewWidthWihtoutOption = rightViewWidth;
        }
        RelativeLayout.LayoutParams rightOptionMenuContainerParam = new RelativeLayout.LayoutParams(rightViewWidth, LayoutParams.MATCH_PARENT);
        rightOptionMenuContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightOptionMenuContainerParam.topMargin = margin_vertical_dp;
        rightOptionMenuContainerParam.bottomMargin = margin_vertical_dp;
        rightOptionMenuContainerParam.rightMargin = margin_horizontal_dp;
   
        mRightOptionMenuContainer.setLayoutParams(rightOptionMenuContainerParam);

        int padding = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_divider_padding);
        // Integer math shifts the more icon's padding: for padding 10, padding/3 is 3, so
        // closePadding is 13, padding_left is 16 and padding_right is 10.
        int closePadding = padding + padding / 3;
        int padding_left = closePadding + padding / 3;
        int padding_right = closePadding - padding / 3;

        RelativeLayout.LayoutParams moreLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        moreLp.addRule(RelativeLayout.LEFT_OF, ID_DIVIDER);
        optionMenu = new IconView(context);
        optionMenu.setPadding(padding_left, 0, padding_right, 0);
        optionMenu.setBackgroundResource(ResourceIds.drawable.mriver_title_btn_bg_r_left);
        // Without an icon spec the font comes from the bundled file; otherwise the typeface is
        // named by the spec key.
        if(mIconSpec == null) {
            ((IconView) optionMenu).setIconfontFileName("mrv_iconfont.ttf");
        } else {
            ((IconView) optionMenu).setTypeface(mIconSpec.getMenuMoreButton().getKey());
        }
        ((IconView) optionMenu).setIconfontUnicode(moreIconUnicode);
        ((IconView) optionMenu).setIconfontSize(22);
        ((IconView) optionMenu).setIconfontColor(mLightStyleSpec.getMenuMoreButtonColor());
        optionMenu.setLayoutParams(moreLp);
        optionMenu.setContentDescription(context.getResources().getString(ResourceIds.string.mriver_more));
 
        divider = new ImageView(context);
        divider.setId(ID_DIVIDER);
        // The divider width is the raw resource size and is not scaled by rightButtonSize(),
        // unlike the other dimensions.
        RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(resources.getDimensionPixelSize(ResourceIds.dimen.mriver_right_view_divider_width), LayoutParams.MATCH_PARENT);
        dividerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        dividerLp.setMargins(0, padding, 0, padding);
        divider.setLayoutParams(dividerLp);
        RelativeLayout.LayoutParams closetLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closetLp.addRule(RelativeLayout.RIGHT_OF, ID_DIVIDER);

        closeButton = new IconView(context);
        closeButton.setPadding(closePadding, 0, closePadding, 0);
        closeButton.setBackgroundResource(ResourceIds.drawable.mriver_title_btn_bg_r_right);
        ((IconView) closeButton).setIconfontUnicode(closeIconUnicode);
        // Same font choice as for the more button, but driven by the close-button spec entry.
        if(mIconSpec == null) {
            ((IconView) closeButton).setIconfontFileName("mrv_iconfont.ttf");
        } else {
            ((IconView) closeButton).setTypeface(mIconSpec.getMenuCloseButton().getKey());
        }
        ((IconView) closeButton).setIconfontSize(22);
        ((IconView) closeButton).setIconfontColor(mLightStyleSpec.getMenuCloseButtonColor());
        closeButton.setLayoutParams(closetLp);
        closeButton.setContentDescription(context.getResources().getString(ResourceIds.string.mriver_close));

        setOrientation(HORIZONTAL);
        // A config value of "no", in any case, skips filling and attaching the capsule, leaving
        // rightOptionMenuLayout empty. The buttons still exist, so the listener setters keep
        // working without showing anything. A missing key reads as "" and shows the capsule.
        if (!"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_showCloseButtonTitleBarRight", ""))) {
            // The divider is added only together with the more button, so a close-only capsule has
            // no separator.
            if (showMoreButton()) {
                mRightOptionMenuContainer.addView(optionMenu);
                mRightOptionMenuContainer.addView(divider);
            }
            mRightOptionMenuContainer.addView(closeButton);
            mRightOptionMenuContainer.setId(103);
            rightOptionMenuLayout.addView(mRightOptionMenuContainer);
        }
        addView(rightOptionMenuLayout);
    }

    @Override
    public void onStateChanged(TinyAppActionState state) {
        // A null state means no action is pending, so the more icon and its opacity are restored.
        if (state != null) {
            RVLogger.d(TAG, "onStateChanged " + state.getAction() + " " + state.getCount());
            setOptionMenuIcon(state);
        } else {
            resetOptionMenu();
        }
    }

    protected void resetOptionMenu() {
        // Posted to the main thread with no delay because callers may run elsewhere. Clearing the
        // flag stops a pending re-attach from restarting the blink.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mBlinkPausedOnDetach = false;
                getOptionMenuBlinkAnimator().cancel();
                ((IconView) optionMenu).setIconfontUnicode(moreIconUnicode);
                optionMenu.setAlpha(1);
            }
        }, 0);
    }

    /**
     * Scale hook for every getResourcesDimenPixelScale result and for mScaleDensity; subclasses
     * can override it to enlarge or shrink the capsule.
     */
    protected float rightButtonSize() {
        return 1.0f;
    }

    /**
     * The null check lets this be called safely even on a subclass whose initViews did not create
     * the button.
     */
    public void setCloseButtonOnClickListener(OnClickListener listener) {
        if(closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }
    
    @Override
    public void setEventHandler(final IOptionMenuEventHandler handler) {
        setCloseButtonOnClickListener(new OnClickListener() {
            // Each listener owns its own guard, so a quick tap on close does not block the more
            // button. A tap is dropped when isNotDoubleTap() returns false.
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                if (handler != null) {
                    handler.onExitAppEvent();
                }
            }
        });

        setOptionMenuOnClickListener(new OnClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                if (handler != null) {
                    handler.onPopMenuEvent();
                }
            }
        });
    }

    /**
     * An empty icon unicode leaves both the icon and any running blink unchanged. Otherwise the
     * cancel before start makes the blink restart from full opacity.
     */
    protected void setOptionMenuIcon(final TinyAppActionState state) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String iconUnicode = state.getIconUnicode(getResources());
                RVLogger.d(TAG,"setOptionMenuIcon state: " + state.getAction() + " ,count " + state.getCount());
                if(!TextUtils.isEmpty(iconUnicode)) {
                    RVLogger.d(TAG,"setOptionMenuIcon iconUnicode not empty state: " + state.getAction() + " ,count " + state.getCount());
                    ((IconView) optionMenu).setIconfontUnicode(iconUnicode);
                    getOptionMenuBlinkAnimator().cancel();
                    RVLogger.d(TAG,"setOptionMenuIcon getOptionMenuBlinkAnimator start!");
                    getOptionMenuBlinkAnimator().start();
                }
            }
        }, 0);
    }

    public void setOptionMenuOnClickListener(OnClickListener listener) {
        if(optionMenu != null) {
            optionMenu.setOnClickListener(listener);
        }
    }

    @Override
    public void setPage(Page page) {
        // A state point is created for this page and this view registers on it before the page is
        // checked for null below.
        TinyAppActionStatePoint su = (TinyAppActionStatePoint) ExtensionPoint.as(TinyAppActionStatePoint.class).node(page).create();
        su.registerStateListener(page, this);
        // half screen apps drop the close button and divider
        if (page != null && page.getApp() != null && HalfscreenUtils.isHalfScreenApp(page.getApp())) {
            if (closeButton != null){
                closeButton.setVisibility(View.GONE);
            }
            if (divider != null){
                divider.setVisibility(View.GONE);
            }
            // With the more button visible, the capsule shrinks to one-button width and the more
            // icon gets twice the horizontal margin on each side, for example a 4 px margin gives
            // 8 px padding. Without it only the hidden close button would remain, so the whole
            // container is hidden.
            if (showMoreButton()) {
                RelativeLayout.LayoutParams rightOptionMenuContainerParam = (RelativeLayout.LayoutParams) mRightOptionMenuContainer.getLayoutParams();
                // The params were set in initViews; if they were removed since, the capsule keeps
                // its width and padding.
                if (rightOptionMenuContainerParam != null) {
                    rightOptionMenuContainerParam.width = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_width_one_button);
                    mRightOptionMenuContainer.setLayoutParams(rightOptionMenuContainerParam);
                    int padding = getResourcesDimenPixelScale(ResourceIds.dimen.mriver_right_view_margin_horizontal) * 2;
                    optionMenu.setPadding(padding, 0, padding, 0);
                }
            } else {
                mRightOptionMenuContainer.setVisibility(View.GONE);
            }

        }
    }

    protected boolean showMoreButton() {
        // The config is read on every call, so initViews and setPage each see the value current at
        // their own call. Only "no", in any case, hides the button.
        return !"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_showOptionMenu", ""));
    }

    @Override
    public boolean showOptionMenu(Page page) {
        // The page is ignored and the answer is always true.
        return true;
    }

    public void switchTheme(final TitleBarTheme titleBarTheme) {
        // Posting runs the change on the UI thread after pending layout work. Themes other than
        // LIGHT and DARK leave the colours unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (titleBarTheme == TitleBarTheme.LIGHT) {
                    switchToLightTheme();
                } else if (titleBarTheme == TitleBarTheme.DARK) {
                    switchToDarkTheme();
                }
            }
        });
    }

    /**
     * Dark theme restores the same container background that initViews set, uses a fixed
     * translucent grey divider and applies the dark spec colours.
     */
    protected void switchToDarkTheme() {
        RVLogger.d(TAG, "switchToBlueTheme...optionMenu=" + optionMenu);
        if (optionMenu != null) {
            ((IconView) optionMenu).setIconfontColor(mDarkStyleSpec.getMenuMoreButtonColor());
        }
        if (mRightOptionMenuContainer != null) {
            mRightOptionMenuContainer.setBackgroundResource(ResourceIds.drawable.mriver_close_btn_bg);
        }
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#80B0B0B0"));
        }
        if (closeButton != null) {
            ((IconView) closeButton).setIconfontColor(mDarkStyleSpec.getMenuCloseButtonColor());
        }
    }

    /**
     * Light theme switches the container to the white background variant and gives the divider a
     * faint translucent white.
     */
    protected void switchToLightTheme() {
        RVLogger.d(TAG, "switchToWhiteTheme...optionMenu=" + optionMenu);
        if (mRightOptionMenuContainer != null) {
            mRightOptionMenuContainer.setBackgroundResource(ResourceIds.drawable.mriver_close_btn_bg_white);
        }
        if (optionMenu != null) {
            ((IconView) optionMenu).setIconfontColor(mLightStyleSpec.getMenuMoreButtonColor());
        }
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#26FFFFFF"));
        }
        if (closeButton != null) {
            ((IconView) closeButton).setIconfontColor(mLightStyleSpec.getMenuCloseButtonColor());
        }
    }
}
