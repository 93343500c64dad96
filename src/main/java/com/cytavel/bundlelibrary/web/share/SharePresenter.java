/*
 * Drives sharing for a hybrid web page: it loads share content from a share pro into
 * ShareCoreHandler, then either opens a dialog of share targets, puts a share button on the nav
 * bar, or fires one target at once. Results from the core handler come back through
 * shareResultListener, which logs tracking events and passes the outcome to the page's JavaScript
 * callBack through its WebView. The fields sourceType, shareTarget, ubtInfo and channel are shared
 * between the entry points and the report methods, and they decide which events are logged.
 * performShare has to run before any handler is triggered so that the handler holds the current
 * content.
 */
package com.cytavel.bundlelibrary.web.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbelio.hybrid.JsonUtil;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.talrelia.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.R;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.ShareHandler;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo;
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel;
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.moment.service.IMomentXhsShareService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

public class SharePresenter extends BasePresenter implements BaseShareView.ShareItemClickListener,
        ShareView, ScreenshotContentObserver.ScreenshotListener {

    /**
     * Created on the first showShareDialog and reused afterwards; its content view is replaced
     * with a new ShareAllView each time.
     */
    private ShareDialog shareDialog;
    /**
     * Cleared in onDestroy so the presenter stops holding the page.
     */
    private ShareView.ShareWebPage shareView;
    private String page;
    /**
     * Time of the last accepted shareDirectWithCallback call; 0 means none has been accepted yet.
     */
    private long lastShareTimeMillis;

    private QrShareHandler qrShareHandler;
    private ShareCoreHandler shareCoreHandler;
    private ScreenshotContentObserver screenshotObserver;
    /**
     * Tracking data from the most recent share pro; when it is null, click and cancel reports are
     * skipped.
     */
    private ShareUBTInfo ubtInfo;
    /**
     * Holds one of SOURCE_EVENT, SOURCE_DIRECT or SOURCE_TAP. It decides whether onChangeListener
     * forwards to the core handler and which success event is logged.
     */
    private int sourceType;
    /**
     * Last target type chosen in onChangeListener, read later by reportShareSuccess when the
     * result arrives.
     */
    private int shareTarget;
    /**
     * Channel from the previous event share, used to fill in a later event pro that comes with
     * none.
     */
    private String channel;

    public SharePresenter(Context context, ShareView.ShareWebPage view) {
        super(context, view);
        this.shareView = view;
        // Field initializers run after super() returns and before this body, so
        // shareResultListener is already built when initHandlers gives it to the core handler.
        initHandlers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareView = null;
        if (shareCoreHandler != null) {
            shareCoreHandler.reset();
        }
        if (qrShareHandler != null) {
            qrShareHandler.reset();
        }
        // Also drops the observer, so a later onResume does not restart it.
        stopScreenshotObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observing stops while the page is in the background and restarts in onResume.
        if (screenshotObserver != null) {
            screenshotObserver.stopObserving();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (screenshotObserver != null) {
            screenshotObserver.startObserving();
        }
    }

    @Override
    @Deprecated
    public void showRideHistory() {
        // The button opens the activity by class name and does nothing once the context is gone.
        shareView.setNavBarRightActionTxt(getString(R.string.ride_history));
        shareView.setOnRightActionClickListener(new RightActionListener() {
            @Override
            public void onRightActionClick() {
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity");
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onChangeListener(int shareType, int sourceType) {
        // Called both by dialog item clicks and by shareDirectWithCallback. It closes any open
        // dialog, logs the click and records the target. Only tap-sourced shares are forwarded to
        // shareCoreHandler here; for dialog sources the item goes to the handlers registered on
        // the ShareAllView.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        reportShareClick(shareType);
        this.shareTarget = shareType;
        if (this.sourceType == SOURCE_TAP) {
            shareCoreHandler.handleShareItem(shareType);
        }
    }

    @Override
    @Deprecated
    public void shareRide(final RideSharePro pro) {
        shareView.setNavBarRightActionTxt(getString(R.string.share_button));
        shareView.setOnRightActionClickListener(new RightActionListener() {
            @Override
            public void onRightActionClick() {

                String bikeType = pro.getBikeType();

                Intent intent = new Intent();
                // The button passes the ride guid, its create time and page index 1 to the
                // launched screen, then logs a trip-share click.
                intent.putExtra("orderGuid", pro.getRideGuid());
                intent.putExtra("createTime", pro.getCreateTime());
                intent.putExtra("pageIndex", 1);
                if (!TextUtils.isEmpty(bikeType) && bikeType.equalsIgnoreCase("")) {
                    intent.setClassName(context, "");
                } else {
                    intent.setClassName(context, "");
                }
                context.startActivity(intent);

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("page", "1");
                hashMap.put("version", "2");
                UbtUtil.addPlatformCustomEvent("click_trip_share", hashMap);
            }
        });
    }

    @Override
    public void shareDirect(final DirectSharePro pro) {
        // The dialog opens immediately, using the parties, QR background and URL from the pro.
        sourceType = SOURCE_DIRECT;
        page = pro.getPage();
        this.ubtInfo = pro.getUbtData();
        performShare(pro);
        showShareDialog(pro.getShareParty(), pro.getQrShareBg(), pro.getShareUrl(), sourceType);
    }

    @Override
    public void shareDirectWithCallback(DirectSharePro pro, @Nullable ShareCallback shareCallback) {
        // 忽略 500ms 内的重复点击
        if (lastShareTimeMillis != 0 && System.currentTimeMillis() - lastShareTimeMillis < 500) {
            return;
        }
        lastShareTimeMillis = System.currentTimeMillis();
        // Content is loaded before dispatch so the core handler has it when onChangeListener
        // forwards the target.
        performShare(pro);
        sourceType = SOURCE_TAP;
        // Tap types 1 to 5 go through onChangeListener, which handles tracking and the core
        // handler. Type 6 shares the pro's URL and background as a QR code. Type 8 goes to a
        // routed service. Any other value, 7 included, does nothing. shareCallback is used only by
        // type 8.
        switch (pro.getTapType()) {
            case 1:
                onChangeListener(1, sourceType);
                break;
            case 2:
                onChangeListener(2, sourceType);
                break;
            case 3:
                onChangeListener(3, sourceType);
                break;
            case 4:
                onChangeListener(4, sourceType);
                break;
            case 5:
                onChangeListener(5, sourceType);
                break;
            case 6:
                qrShareHandler.setQrCode(pro.getShareUrl(), pro.getQrShareBg());
                qrShareHandler.handleShareItem(6);
                break;
            case 8:
                // Type 8 needs media type 2; an early return still leaves the timestamp updated
                // and the content loaded.
                if (context == null || pro.getMediaType() != 2) {
                    return;
                }
                IMomentXhsShareService service = Router.getService(IMomentXhsShareService.class);
                // If Router returns no service, the tap ends without sharing or a callback.
                if (service != null) {
                    service.xhsShare(context, pro, shareCallback);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void shareEvent(EventSharePro pro) {
        shareEventWithChannel(pro, true);
    }

    @Override
    public void shareEventWithChannel(final EventSharePro pro, boolean isShowReport) {
        // Worked example: a first call with channel "a" stores "a"; a second call with an empty
        // channel and isShowReport true is given "a". With isShowReport false, the stored channel
        // is replaced by the pro's own, which may be empty.
        if (isShowReport && TextUtils.isEmpty(pro.getChannel()) && !TextUtils.isEmpty(channel)) {
            pro.setChannel(channel);
        }
        this.ubtInfo = pro.getUbtData();
        this.channel = pro.getChannel();
        // Content is loaded now, but the dialog only opens when the nav button is tapped, which is
        // when sourceType becomes SOURCE_EVENT.
        performShare(pro);
        shareView.setNavBarRightActionTxt(getString(R.string.share_button));
        shareView.setOnRightActionClickListener(new RightActionListener() {
            @Override
            public void onRightActionClick() {
                sourceType = SOURCE_EVENT;
                if (!TextUtils.isEmpty(pro.getChannel())) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("channel", pro.getChannel());
                    UbtUtil.addPlatformCustomEvent("click_activity_share", hashMap);
                }
                ArrayList<Integer> shareParty = pro.getShareParty();
                showShareDialog(shareParty, pro.getQrShareBg(), pro.getShareUrl(), sourceType);
            }
        });
    }

    @Override
    public void stopScreenshotObserver() {
        // Nulling the field makes later onPause and onResume calls skip the observer.
        if (screenshotObserver != null) {
            screenshotObserver.stopObserving();
            screenshotObserver = null;
        }
    }

    @Override
    public void shareDirectDefault(DirectSharePro pro) {
        // With no callback, a type 8 share passes null to the routed service.
        shareDirectWithCallback(pro, null);
    }

    @Override
    public void showFeedback() {
        shareView.setNavBarRightActionTxt(getString(R.string.bike_share_report));
        shareView.setOnRightActionClickListener(new RightActionListener() {
            @Override
            public void onRightActionClick() {
                if (getContext() == null) {
                    return;
                }
                // Opens the feedback page through UrlRouter when the button is tapped, provided
                // the context still exists.
                UrlRouter.with(getContext()).url("").start();
            }
        });
    }

    /**
     * Picks a value for the last target and logs it only for event and direct sources; tap-sourced
     * successes log nothing here.
     */
    private void reportShareSuccess() {
        String additionValue;
        switch (shareTarget) {
            case 1:
                additionValue = "";
                break;
            case 2:
                additionValue = "";
                break;
            case 3:
                additionValue = "";
                break;
            case 4:
                additionValue = "";
                break;
            case 5:
                additionValue = "";
                break;
            case 6:
                additionValue = "";
                break;
            case 7:
                additionValue = "";
                break;
            default:
                additionValue = "";
                break;
        }

        if (sourceType == SOURCE_EVENT) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("additionType", "");
            hashMap.put("additionValue", additionValue);
            hashMap.put("flagType", "");
            hashMap.put("flagValue", "");
            UbtUtil.addPlatformClickBtn("", "", hashMap);
        } else if (sourceType == SOURCE_DIRECT) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("additionType", "");
            hashMap.put("additionValue", additionValue);
            hashMap.put("flagType", "");
            hashMap.put("flagValue", "");
            UbtUtil.addPlatformClickBtn("", "", hashMap);
        }
    }

    private void reportShareCancel() {
        if (ubtInfo == null) {
            return;
        }
        // Nothing is logged unless ubtInfo exists and its formatted page id is non-empty.
        String pageid = CollectionUtils2.format(ubtInfo.getPageid());
        if (TextUtils.isEmpty(pageid)) {
            return;
        }
        UbtUtil.addClickBtn(pageid, "commonsharing_app_cancel", "platform", ubtInfo.getBusinessInfo());
    }

    private void reportShareClick(int platform) {
        if (ubtInfo == null) {
            return;
        }
        String pageid = CollectionUtils2.format(ubtInfo.getPageid());
        if (TextUtils.isEmpty(pageid)) {
            return;
        }
        HashMap<String, String> businessInfo = ubtInfo.getBusinessInfo();
        String btnId = "";
        // Targets 3 and 4 share one button id; target 5 and unknown targets return without
        // logging.
        switch (platform) {
            case 1:
                btnId = "";
                break;
            case 2:
                btnId = "";
                break;
            case 3:
            case 4:
                btnId = "";
                break;
            case 6:
                btnId = "";
                break;
            default:
                return;
        }

        UbtUtil.addClickBtn(pageid, btnId, "platform", businessInfo);
    }

    @Override
    public void onScreenshotTaken(String filePath) {

    }

    private void initHandlers() {
        shareCoreHandler = new ShareCoreHandler(context);
        shareCoreHandler.setResultListener(shareResultListener);
        qrShareHandler = new QrShareHandler(context);
    }

    /**
     * Once the presenter is destroyed, results are ignored so the cleared shareView is not used.
     * Otherwise the base handling runs first, success tracking runs only on success, and the page
     * callback is sent for both outcomes.
     */
    private ShareHandler.ShareResultCallback shareResultListener = new DefaultShareResultListener(context) {
        @Override
        public void OnShareResult(int type, boolean isSuccess) {
            if (isDestroy()) {
                return;
            }
            super.OnShareResult(type, isSuccess);
            if (isSuccess) {
                reportShareSuccess();
            }
            sendShareCallback(type, isSuccess);
        }
    };

    private void sendShareCallback(int type, boolean isSuccess) {
        HyCallBack hyCallBack = new HyCallBack();
        HybridCode code = isSuccess ? HybridCode.OK : HybridCode.FAIL;
        hyCallBack.setCode(code.getCode());
        // The URL reported back is the one in the core handler's current share info, that is, the
        // content from the latest performShare.
        CallBackShareInfo callBackShareInfo = new CallBackShareInfo(type, shareCoreHandler.getShareCore().getShareInfo().getShareUrl());
        ShareCallBackModel shareCallBackModel = new ShareCallBackModel("userShareCallBack", callBackShareInfo);
        String callJson = JsonUtils.toJson(shareCallBackModel);
        // The model is serialized with JsonUtils and parsed back with JsonUtil so that the data is
        // a generic object inside HyCallBack. Callback id "-1" is sent with every result.
        hyCallBack.setData(JsonUtil.fromJson(callJson, Object.class));
        hyCallBack.setMsg("");
        hyCallBack.setCallbackId("-1");
        shareView.getWebView().loadUrl("javascript:callBack(" + JsonUtil.toJson(hyCallBack).replace("%", "\\u0025") + ")");
    }

    private void performShare(SharePro proInfo) {
        ShareInfo shareInfo;
        shareInfo = buildShareInfo(proInfo);
        int mediaType = proInfo.getMediaType();
        // Media type 0 leaves whatever media type the handler already had.
        if (mediaType != 0) {
            shareCoreHandler.setMediaType(mediaType);
        }
        shareCoreHandler.setShareInfo(shareInfo);
    }

    private ShareInfo buildShareInfo(SharePro pro) {
        // Pure-text pros are converted with their own text-only conversion instead of the full
        // share info.
        if (pro.isPureText()) {
            return pro.convertToPureTextShareInfo();
        } else {
            return pro.convertToShareInfo();
        }
    }

    private void showShareDialog(ArrayList<Integer> shareType, String qrImgUrl, String qrCodeUrl, final int sourceType) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        ShareAllView shareAllView = new ShareAllView(context);
        shareAllView.setShareType(shareType);
        shareAllView.setSourceType(sourceType);
        // Registering the presenter means dialog item clicks arrive in onChangeListener.
        shareAllView.setOnShareClickListener(this);
        shareAllView.setOnCloseClickListener(new BaseShareView.CloseClickListener() {
            @Override
            public void onCancel() {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                reportShareCancel();
            }
        });

        // The callers pass the background image as qrImgUrl and the share URL as qrCodeUrl.
        qrShareHandler.setQrCode(qrCodeUrl, qrImgUrl);
        // This listener replaces the QR handler's previous one and stays after the dialog closes.
        // A later tap-type 6 share therefore reports through it, using the sourceType captured for
        // this dialog.
        qrShareHandler.setResultListener(new ShareHandler.ShareResultCallback() {
            @Override
            public void OnShareResult(int type, boolean isSuccess) {
                if (isSuccess) {
                    if (sourceType == SOURCE_EVENT) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("additionType", "");
                        hashMap.put("additionValue", "");
                        hashMap.put("flagType", "");
                        hashMap.put("flagValue", "");
                        UbtUtil.addPlatformClickBtn("", "", hashMap);
                    } else if (sourceType == SOURCE_DIRECT) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("additionType", "");
                        hashMap.put("additionValue", "");
                        hashMap.put("flagType", "");
                        hashMap.put("flagValue", "");
                        UbtUtil.addPlatformClickBtn("", "", hashMap);
                    }
                }
            }
        });

        // The QR handler is added before the core handler; both are rebuilt onto a new view on
        // each call.
        shareAllView.addShareItemHandler(qrShareHandler);
        shareAllView.addShareItemHandler(shareCoreHandler);
        shareDialog.setContentView(shareAllView);
        shareDialog.show();
    }
}
