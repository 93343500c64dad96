/*
 * Drives a success-result screen. loadData stores a SuccessShowInfo, attaches any intents passed
 * in, pushes its texts, colours and visibility flags into the SuccessShowView, and tracks a
 * page-view event parsed from JSON. The click handlers and handleActivityResult then read that
 * stored info without null checks, so loadData must have succeeded with non-null info first.
 * Navigation first tries routeIntent, which forwards through Router when the intent carries a
 * "router_path" extra, and otherwise starts the intent directly. onDestroy clears every held
 * reference, so no handler may run after it.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;
import com.cytavel.corebundle.ubt.UbtLogger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenter.SuccessShowView;
import com.cytavel.userbundle.ubt.model.entity.BtnClickEventInfo;
import com.cytavel.userbundle.ubt.model.entity.PageViewEventInfo;

public class SuccessShowPresenter2 extends BasePresenter2 implements SuccessShowPresenter {

    private Activity activity;
    private SuccessShowView view;
    private SuccessShowInfo showInfo;

    public SuccessShowPresenter2(Activity context, SuccessShowView view) {
        super(context, view);
        this.activity = context;
        this.view = view;
    }

    /**
     * Returns true only for a non-empty "router_path" extra. In that case all of the intent's
     * extras, the path included, are copied onto the router request. Callers return on true so the
     * intent is not also started directly.
     */
    private boolean routeIntent(Intent paramIntent) {
        String path = paramIntent.getStringExtra("router_path");
        if (TextUtils.isEmpty(path)){
            return false;
        }

        Router.createPathRequest(context, path).putExtras(paramIntent.getExtras()).start();
        return true;
    }

    private void goHome() {
        // The new-task and clear-top flags are passed with the home action, and then this screen
        // is closed.
        ModuleManager.start(context, "module.action.app.home", null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.finish();
    }

    @Override
    public void onMessageClick() {
        // Without a message intent, a click does nothing. Unlike the other handlers, this one
        // never finishes the screen.
        Intent intent = showInfo.getMessageIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(showInfo.getMessageClickLogEvent())) {
                UbtLogger.logEvent(context,
                        JsonUtils2.fromJson(showInfo.getMessageClickLogEvent(), ClickBtnLogEvent.class));
            }
            if (routeIntent(intent)) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored. Example: with stored request code 5, an OK result for code 7
        // finishes the screen without setting a result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == showInfo.getRequestCode()) {
                view.setResult(Activity.RESULT_OK, data);
            }
            view.finish();
        }
    }

    @Override
    public void loadData(SuccessShowInfo info, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent) {
        // Null info closes the screen at once, and showInfo stays unset.
        if (info == null) {
            view.finish();
            return;
        }
        showInfo = info;

        // Only non-null arguments replace intents already carried by info. A null argument keeps
        // the existing one.
        if (messageIntent != null) {
            info.setMessageIntent(messageIntent);
        }

        if (successShowIntent != null) {
            info.setSuccessShowIntent(successShowIntent);
        }

        if (jumpClickIntent != null) {
            info.setJumpClickIntent(jumpClickIntent);
        }

        if (!TextUtils.isEmpty(info.getTitle())) {
            view.setTopBarTitle(info.getTitle());
        }

        // Zero means unset for the icon, colours and text size, so the view keeps its defaults.
        if (info.getIconResId() != 0) {
            view.setIconRes(info.getIconResId());
        }

        if (!TextUtils.isEmpty(info.getSubTitle())) {
            view.setSubTitle(info.getSubTitle());
            view.setSubTitleVisible(true);
        } else {
            view.setSubTitleVisible(false);
        }

        if (info.getSubTitleColor() != 0) {
            view.setSubTitleColor(info.getSubTitleColor());
        }

        if (!TextUtils.isEmpty(info.getMessage())) {
            view.setMessage(info.getMessage());
            view.setMessageVisible(true);
            // The left drawable flag is applied only when a message is shown.
            view.setImgLeftVisible(info.isShowMessageLeftDrawable());
        } else {
            view.setMessageVisible(false);
        }

        if (info.getMessageColor() != 0) {
            view.setMessageColor(info.getMessageColor());
        }

        if (info.getMessageTextSize() != 0) {
            view.setMessageTextSize(info.getMessageTextSize());
        }

        String confirmMsg = info.getConfirmMsg();
        if (!TextUtils.isEmpty(confirmMsg)) {
            view.setConfirmText(confirmMsg);
        }
        // Visibility comes from isShowConfirm even when no confirm text was given.
        view.setConfirmVisible(info.isShowConfirm());

        String jumpDetail = info.getJumpDetail();
        if (!TextUtils.isEmpty(jumpDetail)) {
            view.setJumpDetailText(jumpDetail);
        }

        String jumpClick = info.getJumpClick();
        if (!TextUtils.isEmpty(jumpClick)) {
            view.setJumpClickText(jumpClick);
        }

        if (!TextUtils.isEmpty(info.getPageLogEvent())) {
            PageViewEventInfo pageViewEventInfo = JsonUtils2.fromJson(info.getPageLogEvent(),
                    PageViewEventInfo.class);
            // A log string that fails to parse into an object is skipped silently.
            if (pageViewEventInfo != null) {
                PageViewEvent pageViewEvent = new PageViewEvent
                        (pageViewEventInfo.getCategory(), pageViewEventInfo.getPage());
                UbtTracker.getInstance().track(pageViewEvent);
            }
        }
    }

    /**
     * 点击主按钮
     */
    @Override
    public void onConfirmClick() {
        // With no success intent, the button falls back to the home screen.
        Intent successShowIntent = showInfo.getSuccessShowIntent();
        if (successShowIntent != null) {
            if (!TextUtils.isEmpty(showInfo.getConfirmClickLogEvent())) {
                BtnClickEventInfo btnClickEventInfo = JsonUtils2
                        .fromJson(showInfo.getConfirmClickLogEvent(),
                                BtnClickEventInfo.class);
                if (btnClickEventInfo != null) {
                    ClickButtonEvent clickButtonEvent = new ClickButtonEvent
                            (btnClickEventInfo.getCategoryID(), btnClickEventInfo.getPageID(),
                                    btnClickEventInfo.getButtonName());
                    UbtTracker.getInstance().track(clickButtonEvent);
                }
            }

            if (routeIntent(successShowIntent)){
                return;
            }

            int requestCode = showInfo.getRequestCode();
            // A non-zero code keeps the screen open so that handleActivityResult can forward the
            // result. Zero starts the intent and closes the screen.
            if (requestCode != 0) {
                view.startActivityForResult(successShowIntent, requestCode);
            } else {
                activity.startActivity(successShowIntent);
                view.finish();
            }
        } else {
            goHome();
        }
    }

    /**
     * 点击跳转
     */
    @Override
    public void onJumpClick() {
        Intent intent = showInfo.getJumpClickIntent();
        if (intent != null) {
            activity.startActivity(intent);
        }
        // The screen closes even when there is no jump intent.
        view.finish();
    }

    @Override
    public void onDestroy() {
        // Nulling these fields drops references to the activity and view after destruction.
        super.onDestroy();
        showInfo = null;
        activity = null;
        view = null;
    }
}
