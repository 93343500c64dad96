/*
 * Static helpers that turn a mini app's container into a half-screen sheet on a
 * SlidingUpPanelLayout. They size it from the "halfscreenHeight" start parameter, react to drags
 * and panel state changes, and send local broadcasts. handleSlideStatus is the entry point: it
 * finds four views, reads the half-screen mode from HalfscreenUtils, wires the panel for normal
 * (0), first-screen (3) or live (1) mode, then announces the opening. Later panel callbacks change
 * that mode (1 anchored, 2 expanded, 3 or 4 as the first fragment's view comes and goes). The App
 * flag "addFirstFragmentLifeCycle" ensures only one fragment listener is ever added per app. A
 * collapse finishes the activity through FinishActivityDirectly and broadcasts "halfscreen_Close".
 */
package com.mpaas.mriver.integration.halfscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.antui.basic.AUTextView;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.integration.R;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.config.ConfigUtils;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SlidingUpPanelLayout;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SpecialTouchCallback;
import com.mpaas.mriver.integration.halfscreen.titlebar.RoundedRelativeLayout;
import com.mpaas.mriver.integration.view.titlebar.MRTitleView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

import java.util.Set;

/**
 * Holds static methods only; the private constructor blocks instances.
 */
public final class HalfscreenUIUtils {
    private HalfscreenUIUtils() {}

    /**
     * Searches only inside rootView when one is given, otherwise the whole activity. The cast is
     * unchecked, so a view of another type fails with ClassCastException where the caller assigns
     * the result, not here.
     */
    public static <T extends View> T findViewById(Activity activity, ViewGroup rootView, int id) {
        return rootView != null ? (T) rootView.findViewById(id) : (T) activity.findViewById(id);
    }

    /**
     * Returns null if the app, its context or its fragment manager is missing. The context is cast
     * to BaseAppContext, so any other AppContext type throws ClassCastException.
     */
    public static RVFragment getFirstFragment(App app) {
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null) {
                    return fragmentManager.getFirstFragment();
                }
            }
        }
        return null;
    }

    /**
     * Same null chain and BaseAppContext cast as getFirstFragment; a null result means no fragment
     * manager could be reached, not an empty set.
     */
    public static Set<RVFragment> getFragments(App app) {
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null) {
                    return fragmentManager.getFragments();
                }
            }
        }
        return null;
    }

    /**
     * Anchor as a fraction of the panel: sheet height plus the 40dp title, over screen plus status
     * bar height, rounded to two decimals. Example: ratio 0.6, screen 2000px, status bar 100px,
     * 40dp = 120px gives (1260 + 120) / 2100 = 0.657, which becomes round(65.7) / 100 = 0.66.
     */
    private static float getHalfScreenAnchor(Context context, Bundle bundle) {
        float calculateRatio = getHalfScreenOffsetRatio(bundle);
        return Math.round((calculateRatio * (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context)) + DimensionUtil.dip2px(context, 40)) / (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context)) * 100) / 100f;
    }

    /**
     * Top margin of the content wrapper: the space above the sheet minus 40dp, so the 40dp title
     * fits between margin and content. With the numbers above, 0.4 * 2100 = 840, minus 120, is
     * 720px.
     */
    private static int getHalfScreenMarginY(Context context, Bundle bundle) {
        return (int) ((1 - getHalfScreenOffsetRatio(bundle)) * (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context))) - DimensionUtil.dip2px(context, 40);
    }

    /**
     * "halfscreenHeight" is a percentage of the height. Values outside 0..100 fall back to the
     * default, so 60 gives 0.6 while 150 or -5 give the default height divided by 100.
     */
    private static float getHalfScreenOffsetRatio(Bundle bundle) {
        int offset = BundleUtils.getInt(bundle, "halfscreenHeight", HalfScreenNavUtils.HALFSCREEN_HEIGHT_DEFAULT.getHeight());
        if (offset > 100 || offset < 0) {
            offset = HalfScreenNavUtils.HALFSCREEN_HEIGHT_DEFAULT.getHeight();
        }
        return offset / 100f;
    }

    /**
     * Distance from the top of the screen to the sheet, with no title allowance. Ratio 0.6 on 2000
     * + 100 px gives (int)(0.4 * 2100) = 840.
     */
    public static int getHalfScreenOffsetY(Context context, Bundle bundle) {
        return (int) ((1 - getHalfScreenOffsetRatio(bundle)) * (getScreenHeight(context) + StatusBarUtils.getStatusBarHeight(context)));
    }

    /**
     * Reads heightPixels of the default display; callers add the status bar height to it
     * themselves.
     */
    private static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Same null chain and BaseAppContext cast as getFirstFragment, returning the fragment
     * manager's top fragment.
     */
    public static RVFragment getTopFragment(App app) {
        if (app != null) {
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                IFragmentManager fragmentManager = ((BaseAppContext) appContext).getFragmentManager();
                if (fragmentManager != null) {
                    return fragmentManager.getTopFragment();
                }
            }
        }
        return null;
    }

    /**
     * Sets up the panel for mode 3: rounded corners, the title as drag handle and the content
     * pushed down by getHalfScreenMarginY. Unlike normal mode, reaching EXPANDED hooks the first
     * fragment's view lifecycle.
     */
    private static void handleFirstScreenMode(final Activity activity, final View halfScreenTitle, final View rootView, RoundedRelativeLayout roundedRelativeLayout, final SlidingUpPanelLayout slidingPanel, final App app, final FinishActivityDirectly finishActivityDirectly) {
        roundedRelativeLayout.setRounded(true);
        slidingPanel.addDragView(halfScreenTitle);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        marginLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
        rootView.setLayoutParams(marginLayoutParams);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public final void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState, SlidingUpPanelLayout.PanelState state1) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (finishActivityDirectly != null) {
                        finishActivityDirectly.finish(activity);
                    }
                    sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    handleFirstScreenModeExpandedState(activity, halfScreenTitle, rootView, slidingPanel, app);
                }
            }
        });
        // The same 40dp used by the margin and anchor maths, added as an extra vertical offset for
        // the drag view.
        int dipOffset = DimensionUtil.dip2px(activity, 40);
        slidingPanel.addDragViewOffsetY(dipOffset);
    }

    /**
     * Does nothing without a first fragment. The app flag ensures the lifecycle listener is added
     * at most once even if EXPANDED fires repeatedly, and it shares that flag with live mode's
     * ANCHORED branch.
     */
    private static void handleFirstScreenModeExpandedState(final Activity activity, final View halfScreenTitle, final View rootView, final SlidingUpPanelLayout slidingPanel, final App app) {
        final RVFragment firstFragment = getFirstFragment(app);
        if (firstFragment != null) {
            boolean addFirstFragmentLifeCycle = app.getBooleanValue("addFirstFragmentLifeCycle");
            if (!addFirstFragmentLifeCycle) {
                app.putBooleanValue("addFirstFragmentLifeCycle", true);
                firstFragment.addLifeCycleListener(new com.alibaba.ariver.app.api.ui.fragment.RVFragment.FragmentLifecycleListener() {
                    @Override
                    public final void onCreateView(FragmentManager fm, Fragment fragment) {
                        super.onCreateView(fm, fragment);
                        // The listener is added to firstFragment, but it still compares the
                        // fragment it receives, so other fragments' callbacks are ignored.
                        if (fragment == firstFragment) {
                            // Re-creating the first fragment's view restores the half-screen
                            // layout: margin back, title shown, mode 3, dragging re-enabled.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                            marginLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
                            rootView.setLayoutParams(marginLayoutParams);
                            halfScreenTitle.setVisibility(View.VISIBLE);
                            HalfscreenUtils.setHalfScreenMode(app, 3);
                            slidingPanel.addDragView(halfScreenTitle);
                            slidingPanel.setTouchEnabled(true);
                        }
                    }

                    @Override
                    public void onDestroyView(FragmentManager fm, Fragment fragment) {
                        super.onDestroyView(fm, fragment);
                        if (fragment == firstFragment) {
                            // When the first fragment's view is destroyed, the content goes to the
                            // top (margin 0), mode becomes 4, the title hides and dragging is
                            // turned off.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                            marginLayoutParams.topMargin = 0;
                            rootView.setLayoutParams(marginLayoutParams);
                            HalfscreenUtils.setHalfScreenMode(app, 4);
                            halfScreenTitle.setVisibility(View.GONE);
                            slidingPanel.setTouchEnabled(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * rootView is the outer container used only to find fragment_container, and may be null;
     * rootView2 is the wrapper whose height and padding the slide handlers change.
     */
    private static void handleLiveMode(final Activity activity, final ViewGroup rootView, final View halfScreenTitle, final View rootView2, final RoundedRelativeLayout roundedRelativeLayout, final SlidingUpPanelLayout slidingPanel, final App app, final FinishActivityDirectly finishActivityDirectly) {
        roundedRelativeLayout.setRounded(true);
        // While in mode 1, any touch the panel offers here posts a switch to EXPANDED. It runs
        // after the current touch dispatch, and returning false leaves the event unconsumed.
        slidingPanel.setSpecialTouchCallback(new SpecialTouchCallback() {
            @Override
            public final boolean interceptTouchEvent(float x1, float y1, float x2, float y2, App app) {
                if (HalfscreenUtils.getHalfScreenMode(app) == 1) {
                    slidingPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    });
                }
                return false;
            }
        });
        // The panel gets the app (also the callback's app argument), the fragment container as its
        // scrollable child and the anchor computed from the start params.
        slidingPanel.attachApp(app);
        slidingPanel.setScrollableView(findViewById(activity, rootView, R.id.fragment_container));
        slidingPanel.setAnchorPoint(getHalfScreenAnchor(activity, app.getStartParams()));
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            // Per-listener state: direction -1 means the offset grew (sheet moving up), 1 means it
            // shrank; an equal offset keeps the last direction.
            private int direction = 0;
            private float lastSlideOffset = 0.0f;

            @Override
            public final void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset - lastSlideOffset > 0.0f) {
                    direction = -1;
                } else if (slideOffset - lastSlideOffset < 0.0f) {
                    direction = 1;
                }
                lastSlideOffset = slideOffset;
                handleLiveModePanelSlide(app, activity, halfScreenTitle, rootView2, roundedRelativeLayout, slidingPanel, slideOffset, direction);
            }

            @Override
            public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState, SlidingUpPanelLayout.PanelState state1) {
                handleLiveModeSlideStateChanged(app, activity, halfScreenTitle, rootView2, roundedRelativeLayout, finishActivityDirectly, slidingPanel, newState, state1);
            }
        });
    }

    /**
     * Two cases. Above the anchor (with a laid-out panel) it grows the wrapper, fades the title
     * and swaps padding as the sheet nears full screen. At or below the anchor it restores rounded
     * corners and hides the top fragment's tiny menu and status bar adjust view.
     */
    private static void handleLiveModePanelSlide(App app, Activity activity, View halfScreenTitle, View rootView, RoundedRelativeLayout roundedRelativeLayout, SlidingUpPanelLayout slidingPanel, float slideOffset, int direction) {
        if (slideOffset > slidingPanel.getAnchorPoint() && slidingPanel.getHeight() > 0) {
            // The wrapper only grows while moving up, to slideOffset times the panel height, e.g.
            // 0.8 * 2100 = 1680px; moving down leaves the height as it was.
            if (direction == -1) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                lp.height = (int) (slideOffset * slidingPanel.getHeight());
                rootView.setLayoutParams(lp);
            }
            // maxOffset is the offset where the sheet's top meets the status bar, e.g. 1 -
            // 100/2100 = 0.952. readyExpandOffset is two thirds of the way from the anchor to it:
            // 0.66 + 0.292 * 2/3 = 0.855.
            float maxOffset = 1 - (float) StatusBarUtils.getStatusBarHeight(activity) / (float) slidingPanel.getHeight();
            float readyExpandOffset = (slidingPanel.getAnchorPoint() + (maxOffset - slidingPanel.getAnchorPoint()) * 2 / 3);
            if (slideOffset <= readyExpandOffset) {
                // Alpha falls linearly from 1 at the anchor to 0 at readyExpandOffset; at 0.76 it
                // is (0.855 - 0.76) / 0.195 = 0.49.
                halfScreenTitle.setAlpha((readyExpandOffset - slideOffset) / (readyExpandOffset - slidingPanel.getAnchorPoint()));
                // A nonzero top padding means the past-threshold branch already ran; sliding back
                // undoes it by showing the title and clearing the padding.
                if (rootView.getPaddingTop() != 0) {
                    if (halfScreenTitle.getVisibility() != View.VISIBLE) {
                        halfScreenTitle.setVisibility(View.VISIBLE);
                    }
                    rootView.setPadding(0, 0, 0, 0);
                }
            } else {
                halfScreenTitle.setAlpha(0);
                // Padding is applied only once per pass over the threshold; later slide events
                // return here.
                if (rootView.getPaddingTop() != 0) {
                    return;
                }
                int paddingTop;
                // If the title was still visible it hides, and its 40dp becomes top padding.
                // Otherwise the top fragment's adjust view is hidden and the status bar height is
                // used; with no top fragment, no padding is set.
                if (halfScreenTitle.getVisibility() == View.VISIBLE) {
                    halfScreenTitle.setVisibility(View.GONE);
                    paddingTop = DimensionUtil.dip2px(activity, 40);
                } else {
                    RVFragment fragment = getTopFragment(app);
                    if (fragment == null) {
                        return;
                    }
                    TitleBar titleBar = fragment.getTitleBar();
                    if (titleBar instanceof NebulaTitleBar) {
                        ITitleView titleView = ((NebulaTitleBar) titleBar).getTitleView();
                        if (titleView instanceof MRTitleView) {
                            ((MRTitleView) titleView).showTranslucentStatusBarAdjustView(false);
                        }
                    }
                    paddingTop = StatusBarUtils.getStatusBarHeight(activity);
                }
                rootView.setPadding(0, paddingTop, 0, 0);
            }
        } else if (slideOffset <= slidingPanel.getAnchorPoint()) {
            // Back at or under the anchor, the sheet is rounded again and the tiny menu and status
            // bar adjust view are hidden.
            roundedRelativeLayout.setRounded(true);
            RVFragment fragment = getTopFragment(app);
            if (fragment == null) {
                return;
            }
            TitleBar titleBar = fragment.getTitleBar();
            if (titleBar instanceof NebulaTitleBar) {
                NebulaTitleBar nebulaTitleBar = (NebulaTitleBar) titleBar;
                if (nebulaTitleBar.needTinyPopMenu()) {
                    nebulaTitleBar.hideTinyMenu();
                }
                ITitleView titleView = nebulaTitleBar.getTitleView();
                if (titleView instanceof MRTitleView) {
                    ((MRTitleView) titleView).showTranslucentStatusBarAdjustView(false);
                }
            }
        }
    }

    /**
     * The previousState parameter receives the listener's fourth argument (state1), not its
     * second, so the checks below test that value.
     */
    private static void handleLiveModeSlideStateChanged(App app, Activity activity, View halfScreenTitle, View rootView, RoundedRelativeLayout roundedRelativeLayout, FinishActivityDirectly finishActivityDirectly, SlidingUpPanelLayout slidingPanel, SlidingUpPanelLayout.PanelState newState, SlidingUpPanelLayout.PanelState previousState) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: COLLAPSED");
            if (finishActivityDirectly != null) {
                finishActivityDirectly.finish(activity);
            }
            sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: EXPANDED");
            // Full screen: title gone, mode 2, padding cleared, corners square, and tiny menus and
            // the full-screen render event on for every fragment, before the live broadcast.
            if (halfScreenTitle.getVisibility() != View.GONE) {
                halfScreenTitle.setVisibility(View.GONE);
            }
            HalfscreenUtils.setHalfScreenMode(app, 2);
            rootView.setPadding(0, 0, 0, 0);
            roundedRelativeLayout.setRounded(false);
            handleTinyMenu(app, true);
            sendBroadcastToLive(activity, app, "halfscreen_ToFull");
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            RVLogger.d("HalfscreenUIUtils", "onPanelStateChanged: ANCHORED");
            // Reaching ANCHORED from EXPANDED collapses the panel, which in turn runs the
            // COLLAPSED branch and finishes the activity.
            if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            }
            if (halfScreenTitle.getVisibility() != View.VISIBLE) {
                halfScreenTitle.setVisibility(View.VISIBLE);
            }
            if (halfScreenTitle.getAlpha() < 1.0f) {
                halfScreenTitle.setAlpha(1.0f);
            }
            handleTinyMenu(app, false);
            final RVFragment firstFragment = getFirstFragment(app);
            if (firstFragment != null) {
                // Shares the once-only flag with first-screen mode. The listener expands the panel
                // if the first fragment's view is destroyed while still in mode 1.
                boolean addFirstFragmentLifeCycle = app.getBooleanValue("addFirstFragmentLifeCycle");
                if (!addFirstFragmentLifeCycle) {
                    app.putBooleanValue("addFirstFragmentLifeCycle", true);
                    firstFragment.addLifeCycleListener(new com.alibaba.ariver.app.api.ui.fragment.RVFragment.FragmentLifecycleListener() {
                        @Override
                        public void onDestroyView(FragmentManager fm, Fragment fragment) {
                            super.onDestroyView(fm, fragment);
                            if (fragment == firstFragment && HalfscreenUtils.getHalfScreenMode(app) == 1) {
                                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }
                        }
                    });
                }
            }
            // Anchored state: mode 1, padding cleared, and the wrapper height reset to anchor
            // times panel height, e.g. 0.66 * 2100 = 1386px.
            HalfscreenUtils.setHalfScreenMode(app, 1);
            rootView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.height = (int) (slidingPanel.getAnchorPoint() * slidingPanel.getHeight());
            rootView.setLayoutParams(layoutParams);
            roundedRelativeLayout.setRounded(true);
            if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                sendBroadcastToLive(activity, app, "halfscreen_ToHalf");
            }
        }
    }

    /**
     * Mode 0 setup: rounded corners, the title as drag handle and the margin from
     * getHalfScreenMarginY. The only state reaction is a collapse, which finishes the activity if
     * a callback was given and broadcasts the close.
     */
    private static void handleNormalMode(final Activity activity, final View halfScreenTitle, final View rootView, RoundedRelativeLayout roundedRelativeLayout, final SlidingUpPanelLayout slidingPanel, final App app, final FinishActivityDirectly finishActivityDirectly) {
        roundedRelativeLayout.setRounded(true);
        slidingPanel.addDragView(halfScreenTitle);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        marginLayoutParams.topMargin = getHalfScreenMarginY(activity, app.getStartParams());
        rootView.setLayoutParams(marginLayoutParams);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public final void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState, SlidingUpPanelLayout.PanelState state1) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (finishActivityDirectly != null) {
                        finishActivityDirectly.finish(activity);
                    }
                    sendOpenAndCloseBroadcast(activity, app, "halfscreen_Close");
                }
            }
        });
        Context context = activity;
        int dipOffset = DimensionUtil.dip2px(context, 40);
        slidingPanel.addDragViewOffsetY(dipOffset);
    }

    /**
     * Does nothing, not even the open broadcast, if app is null or any of the four views is
     * missing. A mode other than 0, 3 or 1 gets no panel wiring but still sends "halfscreen_Open".
     */
    public static void handleSlideStatus(final Activity activity, ViewGroup rootView, final App app, FinishActivityDirectly finishActivityDirectly) {
        if (app == null) {
            return;
        }
        View halfScreenTitle = findViewById(activity, rootView, R.id.halfscreen_main_title);
        View rootView2 = findViewById(activity, rootView, R.id.nebulax_wrapper_view);
        RoundedRelativeLayout roundedRelativeLayout = findViewById(activity, rootView, R.id.fragment_container);
        SlidingUpPanelLayout slidingPanel = findViewById(activity, rootView, R.id.nebulax_root_view);
        if (halfScreenTitle != null && rootView2 != null && roundedRelativeLayout != null && slidingPanel != null) {
            int halfScreenMode = HalfscreenUtils.getHalfScreenMode(app);
            if (halfScreenMode == 0) {
                handleNormalMode(activity, halfScreenTitle, rootView2, roundedRelativeLayout, slidingPanel, app, finishActivityDirectly);
            } else if (halfScreenMode == 3) {
                handleFirstScreenMode(activity, halfScreenTitle, rootView2, roundedRelativeLayout, slidingPanel, app, finishActivityDirectly);
            } else if (halfScreenMode == 1) {
                handleLiveMode(activity, rootView, halfScreenTitle, rootView2, roundedRelativeLayout, slidingPanel, app, finishActivityDirectly);
            }
            sendOpenAndCloseBroadcast(activity, app, "halfscreen_Open");
        }
    }

    /**
     * Applies to every fragment, not just the top one. Expanded shows tiny menus where needed and
     * turns on a translucent black status bar (alpha 79 of 255). Half hides them and the adjust
     * view. Each fragment with a page is also sent the matching render event.
     */
    private static void handleTinyMenu(App appxInstance, boolean isExpanded) {
        if (appxInstance == null) {
            return;
        }
        Set<RVFragment> fragments = getFragments(appxInstance);
        if (fragments == null) {
            return;
        }
        for (RVFragment fragment : fragments) {
            TitleBar titleBar = fragment.getTitleBar();
            if (titleBar instanceof NebulaTitleBar) {
                NebulaTitleBar nebulaTitleBar = (NebulaTitleBar) titleBar;
                boolean needTinyPopMenu = nebulaTitleBar.needTinyPopMenu();
                if (isExpanded) {
                    if (needTinyPopMenu) {
                        nebulaTitleBar.showTinyMenu();
                    }
                    ITitleView titleView = nebulaTitleBar.getTitleView();
                    if (titleView instanceof MRTitleView) {
                        ((MRTitleView) titleView).openTranslucentStatusBarSupport(Color.argb(79, 0, 0, 0));
                    }
                } else {
                    if (needTinyPopMenu) {
                        nebulaTitleBar.hideTinyMenu();
                    }
                    ITitleView titleView = nebulaTitleBar.getTitleView();
                    if (titleView instanceof MRTitleView) {
                        ((MRTitleView) titleView).showTranslucentStatusBarAdjustView(false);
                    }
                }
            }
            Page page = fragment.getPage();
            if (page != null) {
                MREngineUtils.sendToRender(page.getRender(), isExpanded ? "halfscreenEvent_adjustToFull" : "halfscreenEvent_adjustToHalf", null, null);
            }
        }
    }

    /**
     * True only when tinyId is listed in the "ta_halfScreenFullDisableScrollList" config array;
     * the false argument is the default.
     */
    public static boolean isDisableHalfScreenFullScroll(String tinyId) {
        return ConfigUtils.valueInConfigJsonArray("ta_halfScreenFullDisableScrollList", tinyId, false);
    }

    /**
     * Non-tiny apps never show the info; a tiny app without an AppModel does. Otherwise it shows
     * unless extendInfos has "usePresetPopmenu" equal to "NO" in any case, so "no" hides it while
     * a null value shows it.
     */
    public static boolean needShowAppInfo(App app) {
        if (!app.isTinyApp()) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return true;
        }
        return !"NO".equalsIgnoreCase(JSONUtils.getString(appModel.getExtendInfos(), "usePresetPopmenu"));
    }

    /**
     * Passes the start param "halfScreenContainerActivityExtraParams" through only when it is a
     * Bundle or a String; other types are dropped. The intent is sent with LocalBroadcastManager,
     * so only this process's receivers get it.
     */
    private static void sendBroadcastToLive(Activity activity, App app, String action) {
        Intent intent = new Intent(action);
        Bundle startParams = app.getStartParams();
        if (startParams != null) {
            Object containerActivityExtraObj = startParams.get("halfScreenContainerActivityExtraParams");
            if (containerActivityExtraObj != null) {
                if (containerActivityExtraObj instanceof Bundle) {
                    intent.putExtra("halfScreenContainerActivityExtraParams", (Bundle) containerActivityExtraObj);
                } else if (containerActivityExtraObj instanceof String) {
                    intent.putExtra("halfScreenContainerActivityExtraParams", (String) containerActivityExtraObj);
                }
            }
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Each open or close broadcast carries the app id, so receivers can tell which app's sheet
     * changed.
     */
    public static void sendOpenAndCloseBroadcast(Activity activity, App app, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("appId", app.getAppId());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Sets "appName titleSuffix" joined by one space, e.g. "Demo" and "Mini" give "Demo Mini". A
     * null or empty appName leaves the current text untouched.
     */
    public static void setHalfScreenTitleText(Context context, App app, AUTextView halfscreenTitle, String appName, String titleSuffix, Drawable titleSuffixDrawable) {
        if (!TextUtils.isEmpty(appName)) {
            halfscreenTitle.setText(appName + " " + titleSuffix);
        }
    }

    /**
     * Style defaults to GAUSS_BG. Only that style uses the cached blurred bitmap for this app id,
     * and only if one exists. Every style except NONE also gets the fixed color overlay as
     * foreground.
     */
    public static void setHalfscreenBackground(Activity activity, ViewGroup rootView, App app) {
        if (app == null) {
            return;
        }
        FrameLayout maskView = findViewById(activity, rootView, R.id.halfscreen_mask_view);
        if (maskView == null) {
            return;
        }
        int dayCardStyle = BundleUtils.getInt(app.getStartParams(), "halfscreenStyle", HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle());
        if (dayCardStyle == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) {
            Bitmap blurImage = HalfscreenCacheManager.getInstance().getBlurImage(app.getAppId());
            if (blurImage != null) {
                maskView.setBackgroundDrawable(new BitmapDrawable(blurImage));
            }
        }
        if (dayCardStyle != HalfScreenNavUtils.HalfScreenBGStyle.NONE.getStyle()) {
            maskView.setForeground(new ColorDrawable(-1728053248));
        }
    }

    /**
     * Called with the activity when a panel collapses. Handlers accept a null instance and then
     * skip it, but still send the close broadcast.
     */
    public interface FinishActivityDirectly {
        void finish(Activity activity);
    }
}
