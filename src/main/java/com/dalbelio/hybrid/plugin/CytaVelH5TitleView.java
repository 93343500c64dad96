/*
 * Configures an H5 page's title bar and status bar from the page URL and start parameters, and
 * wires the option-menu buttons to native callbacks. setH5Page stores the page and runs
 * parseParamsForUi, which decides title-bar visibility, sets the title and applies a status-bar
 * color and font through the ImmersionBar bound to the host Activity. setOptionMenu stores a
 * Runnable as a view tag, and onClick later runs it. On Android 10 and above the ImmersionBar is
 * destroyed along with the Activity.
 */
package com.dalbelio.hybrid.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.dalbelio.hybrid.CytaVelH5TitleBar;
import com.dalbelio.hybrid.R;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.publicbundle.logger.Logger2;

/**
 * H5 的标题栏样式，是否显示设置
 */
public class CytaVelH5TitleView extends CytaVelH5TitleBar {

    private final static String KEY_SHOW_TOPBAR = "showTopbar";
    private final static String KEY_WEB_STATUS_BAR_COLOR = "statusBarColor";
    private final static String KEY_WEB_STATUS_BAR_TEXT_COLOR = "statusBarDarkFont";//true黑色字体 false 白色字体
    private final static String KEY_TITLE = "title";
    private final static String KEY_SHOW_PROGRESS_VIEW = "showProgressView";

    /**
     * Null until setH5Page; openTranslucentStatusBarSupport treats null as a page that gets the
     * parent's handling.
     */
    H5Page mH5Page;
    Context mContext;
    ImmersionBar mImmersionBar;
    View mStatusBarAdjustView;
    View mH5TitleBarReLayout;

    public CytaVelH5TitleView(Context context) {
        super(context);
        mContext = context;
        // The cast requires an Activity context at construction.
        mImmersionBar = ImmersionBar.with((Activity)mContext);
        try{
            // Copies the parent's status-bar spacer and title-bar layout so that the visibility
            // methods below can null-check them.
            mStatusBarAdjustView = statusBarAdjustView;
            mH5TitleBarReLayout = h5TitleBarReLayout;
        }catch (Exception e){
            e.printStackTrace();
        }

        registerActivityLifecycle(mContext);
    }

    private void parseParamsForUi(String url,Bundle bundle){
        // Expects a non-null bundle. showTopbar defaults to true, but a hide flag overrides it: a
        // URL ending in ?hideNaviBar=1 with showTopbar true still hides the bar.
        boolean showtopBar = bundle.getBoolean(KEY_SHOW_TOPBAR,true);
        if(hiddenTitleBar(url,bundle)){
            showTitleBar(false);
        }else{
            showTitleBar(showtopBar);
        }
        String title = bundle.getString(KEY_TITLE,"");
        // An empty or missing title leaves the current title unchanged.
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        // A missing key falls back to the first fixed value, and an explicit 0 is replaced with
        // the second, so setStatusBar never receives 0 from here.
        int webStatusBarColor = bundle.getInt(KEY_WEB_STATUS_BAR_COLOR,2131100392);
        if(webStatusBarColor == 0 ){
            webStatusBarColor = 2131100391;
        }
        // Always true, so the colored, non-transparent branch of setStatusBar is taken; the font
        // defaults to dark.
        boolean mStatusBarShowBg = true;
        boolean webStatusBarTextColor = bundle.getBoolean(KEY_WEB_STATUS_BAR_TEXT_COLOR,true);
        setStatusBar(webStatusBarColor,mStatusBarShowBg,webStatusBarTextColor);
    }


    /**
     * Android 10 及以上在 Activity 销毁时释放沉浸式状态栏
     */
    private void registerActivityLifecycle(Context mContext) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        // registerActivityLifecycleCallbacks on an Activity needs API 29, hence the version check;
        // on older versions nothing here destroys the ImmersionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ((Activity) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Registered on the host Activity only, so this fires when that Activity is
                    // destroyed and releases its ImmersionBar.
                    mImmersionBar.destroy();
                }
            });
        }
    }



    public boolean hiddenTitleBar(String url, Bundle param){
        // Needs both a non-empty URL and a non-null bundle; otherwise the result is false even if
        // the URL carries a flag.
        if(!TextUtils.isEmpty(url) && param != null){
            // URL flags are plain substring matches, and bundle flags are compared to "1" ignoring
            // case; for example, a bundle hiddenNavigationBar of "1" returns true with any
            // non-empty URL.
            if(url.contains("hiddenNavigationBar=1")
                    || url.contains("hideNaviBar=1")
                    || param.getString("hiddenNavigationBar","").equalsIgnoreCase("1")
                    || param.getString("hideNaviBar","").equalsIgnoreCase("1")){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first, then the Runnable stored as a tag on the text or
        // icon button runs; a click with no stored Runnable returns without logging.
        super.onClick(view);
        String log;
        if (view.equals(btText)) {
            if (btText.getTag(R.id.tag_h5_share_btn_txt) == null) {
                return;
            }
            ((Runnable)btText.getTag(R.id.tag_h5_share_btn_txt)).run();
            log = "tag_h5_share_btn_txt run";
        }
        else {
            if (!view.equals(btIcon) || btIcon.getTag(R.id.tag_h5_share_btn_img) == null) {
                return;
            }
            ((Runnable)btIcon.getTag(R.id.tag_h5_share_btn_img)).run();
            log = "tag_h5_share_btn_img run";
        }
        Logger2.log("Nebula",log);
    }

    /**
     * On the H5 branch the color argument is only logged and has no effect on the bar.
     */
    @Override
    public void openTranslucentStatusBarSupport(int color) {
        //小程序或未绑定页面时按默认逻辑处理
        if (mH5Page == null || mH5Page.isTinyApp() || mContext == null) {
            super.openTranslucentStatusBarSupport(color);
            Logger2.log("Nebula","openTranslucentStatusBarSupport color:" + color);
        } else {//H5 页面使用白色状态栏、深色字体
            Logger2.log("Nebula","setStatusBar color:" + color);
            setStatusBar("#FFFFFF",true,true);
        }
    }

    @Override
    public void setH5Page(H5Page h5Page) {
        super.setH5Page(h5Page);
        Logger2.log("Nebula","setH5Page");
        mH5Page = h5Page;
        long start = System.currentTimeMillis();
        // Requires a non-null page, since its URL and params are read at once.
        parseParamsForUi(mH5Page.getUrl(), mH5Page.getParams());
        Logger2.log("Nebula","解析url或bundle 是否隐藏标题栏参数耗时:" + (System.currentTimeMillis() - start));
    }

    @Override
    public void setOptionMenu(JSONObject jsonObject) {
        super.setOptionMenu(jsonObject);
        Logger2.log("Nebula","setOptionMenu");
        // Clears both stored callbacks, so each call of this form drops Runnables registered
        // earlier.
        btText.setTag(R.id.tag_h5_share_btn_txt, null);
        btIcon.setTag(R.id.tag_h5_share_btn_img, null);
    }

    public void setOptionMenu(final JSONObject jsonObject, final Runnable runnable) {
        // Resets through the one-argument form first, then stores the Runnable on the text button
        // when a title is given, or on the icon button when only an icon is:
        // {"title":"Share","icon":"a.png"} binds the text button only.
        setOptionMenu(jsonObject);
        Logger2.log("Nebula","setOptionMenu");
        if (jsonObject != null) {
            final String title = H5Utils.getString(jsonObject, "title");
            final String icon = H5Utils.getString(jsonObject, "icon");
            if (!TextUtils.isEmpty(title)) {
                btText.setTag(R.id.tag_h5_share_btn_txt, runnable);
            }
            else if (!TextUtils.isEmpty(icon)) {
                btIcon.setTag(R.id.tag_h5_share_btn_img, runnable);
            }
        }
    }

    /**
     * 外部设置状态栏
     * @param isDarkFont true 黑色字体 false 白色字体
     */
    public void setStatusBar(int colorCode, boolean isShowStatusBar, boolean isDarkFont){
        Logger2.log("Nebula","setStatusBar colorCode:" + colorCode +
                " isShowStatusBar:" + isShowStatusBar
                + " isDarkFont:" + isDarkFont);

        // Returns unchanged unless the context is an Activity and the ImmersionBar exists.
        if(mContext == null || !(mContext instanceof Activity) || mImmersionBar == null ){
            return;
        }
        // fitsSystemWindows takes the same flag as the color choice, and the spacer view is hidden
        // in both branches.
        mImmersionBar
                .fitsSystemWindows(isShowStatusBar);
        if(isShowStatusBar){
            mImmersionBar.statusBarColor(colorCode);
            if(mStatusBarAdjustView != null){
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        }else {
            mImmersionBar.transparentStatusBar(); // 透明状态栏
            if(mStatusBarAdjustView != null){
                mStatusBarAdjustView.setVisibility(View.GONE);
            }

        }
        // The chained settings take effect only when init() runs, so it must stay last.
        mImmersionBar
                .statusBarDarkFont(isDarkFont)//状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)
                .init();

    }

    /**
     * @param isDarkFont true 黑色字体 false 白色字体
     */
    public void setStatusBar(String colorCode, boolean isShowStatusBar, boolean isDarkFont){

        // Same steps as the int overload, except that statusBarColor receives a color string such
        // as "#FFFFFF".
        Logger2.log("Nebula","setStatusBar colorCode:" + colorCode +
                " isShowStatusBar:" + isShowStatusBar
                + " isDarkFont:" + isDarkFont);
        if(mContext == null || !(mContext instanceof Activity) || mImmersionBar == null ){
            return;
        }
        mImmersionBar
                .fitsSystemWindows(isShowStatusBar);
        if(isShowStatusBar){
            mImmersionBar.statusBarColor(colorCode);

            if(mStatusBarAdjustView != null){
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        }else {
            mImmersionBar.transparentStatusBar(); // 透明状态栏
            if(mStatusBarAdjustView != null){
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        }

        mImmersionBar
                .statusBarDarkFont(isDarkFont)//状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)
                .init();
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar(boolean showTitle) {
        // Does nothing unless both views were found; the status-bar spacer is hidden whichever way
        // the title bar goes.
        if(mH5TitleBarReLayout ==null || mStatusBarAdjustView == null){
            return;
        }
        if (showTitle) {
            mH5TitleBarReLayout.setVisibility(View.VISIBLE);
        } else {
            mH5TitleBarReLayout.setVisibility(View.GONE);
        }

        mStatusBarAdjustView.setVisibility(View.GONE);
    }


}
