/*
 * Contract between the web share presenter and its page. It lists the share entry points, the
 * ShareWebPage methods the presenter uses for the nav-bar button and the WebView, the button
 * listener, and the source constants.
 */
package com.cytavel.bundlelibrary.web.share;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;

import javax.annotation.Nullable;

public interface ShareView extends BasePresenter{
    /**
     * 显示骑行历史icon
     */
    void showRideHistory();

    /**
     * 分享骑行行程
     * @param pro 直接创建RideSharePro传入就行
     */
    void shareRide(RideSharePro pro);

    /**
     * 事件分享
     * @param pro 直接创建EventSharePro传入就行
     */
    void shareEvent(EventSharePro pro);

    /**
     * In SharePresenter, isShowReport true lets an empty channel be filled from the previous event
     * share.
     */
    void shareEventWithChannel(EventSharePro pro,boolean isShowReport);

    /**
     * 直接分享
     *
     * @param pro 直接创建DirectSharePro传入就行
     */
    void shareDirect(DirectSharePro pro);

    /**
     * 直接分享
     *
     * @param pro 直接创建DirectSharePro传入就行
     */
    void shareDirectWithCallback(DirectSharePro pro, @Nullable ShareCallback shareCallback);

    /**
     * 停止监听截屏事件
     */
    void stopScreenshotObserver();

    /**
     * 发起分享
     */
    void shareDirectDefault(DirectSharePro pro);

    /**
     * 在导航栏右侧显示反馈入口
     */
    void showFeedback();

    /**
     * The presenter sets the right nav-bar text and click handler, and uses getWebView to run the
     * JavaScript share callback.
     */
    interface ShareWebPage extends PresenterView, ActivityLifeView {
        void setNavBarRightActionTxt(String txt);

        void setOnRightActionClickListener(ShareView.RightActionListener listener);

        WebView getWebView();
    }

    interface RightActionListener {
        void onRightActionClick();
    }

    /**
     * Stored as the presenter's sourceType: event shares open the dialog from the nav button,
     * direct shares open it at once, and tap shares fire one target without a dialog.
     */
    int SOURCE_EVENT = 1;
    int SOURCE_DIRECT = 2;
    int SOURCE_TAP = 3;
}
