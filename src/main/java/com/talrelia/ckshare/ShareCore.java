package com.talrelia.ckshare;

import android.content.Context;

import com.talrelia.ckshare.intf.IShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a {@link ShareInfo} to a platform. WeChat goes through its SDK (the answer arrives
 * with the SDK's result code); QQ and Weibo have no SDK in this app and fail at once.
 */
public class ShareCore {

    /** Platform types reported to the callback. */
    public static final int TYPE_WX = 1;
    public static final int TYPE_WX_TIMELINE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QZONE = 4;
    public static final int TYPE_SINA = 5;

    /** Result codes: 0 sent, else why not. */
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_INSTALLED = -1;
    public static final int CODE_FAILED = -2;

    private final Context context;
    private String wxAppId = CkShareConfig.wxAppId;
    private ShareInfo shareInfo;
    private IShareCallback iShareCallback;
    private IWXAPI wxApi;

    public ShareCore(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        wxApi = null;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setiShareCallback(IShareCallback iShareCallback) {
        this.iShareCallback = iShareCallback;
    }

    /**
     * Sends the share to a WeChat chat, or to Moments when timeline is true. mediaType 6 shares
     * the mini program page.
     */
    public void wxShare(boolean timeline, int mediaType) {
        int type = timeline ? TYPE_WX_TIMELINE : TYPE_WX;
        if (context == null || shareInfo == null) {
            answer(type, CODE_FAILED);
            return;
        }
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        }
        if (!wxApi.isWXAppInstalled()) {
            answer(type, CODE_NOT_INSTALLED);
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getDesc() != null ? shareInfo.getDesc() : shareInfo.getContent();
        if (shareInfo.isPureText()) {
            WXTextObject text = new WXTextObject();
            text.text = shareInfo.getContent();
            message.mediaObject = text;
        } else if (mediaType == 6 && !timeline) {
            WXMiniProgramObject mini = new WXMiniProgramObject();
            mini.webpageUrl = shareInfo.getShareUrl();
            mini.userName = shareInfo.getMiniProgramUserName();
            mini.path = shareInfo.getMiniProgramPath();
            mini.miniprogramType = shareInfo.getMiniProgramType();
            message.mediaObject = mini;
        } else if (shareInfo.getImageBase64() != null) {
            message.mediaObject = new WXImageObject(android.util.Base64.decode(shareInfo.getImageBase64(), android.util.Base64.DEFAULT));
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = shareInfo.getShareUrl();
            message.mediaObject = page;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        answer(type, wxApi.sendReq(req) ? CODE_OK : CODE_FAILED);
    }

    public void qqShare(boolean zone, int mediaType) {
        answer(zone ? TYPE_QZONE : TYPE_QQ, CODE_NOT_INSTALLED);
    }

    public void sinaShare(int mediaType) {
        answer(TYPE_SINA, CODE_NOT_INSTALLED);
    }

    public void close() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        iShareCallback = null;
    }

    private void answer(int type, int code) {
        if (iShareCallback != null) {
            iShareCallback.callback(type, code);
        }
    }

}
