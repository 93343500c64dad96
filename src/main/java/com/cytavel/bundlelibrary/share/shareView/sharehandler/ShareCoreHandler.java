package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;

import com.cytavel.bundlelibrary.share.shareView.AbstractShareHandler;
import com.talrelia.ckshare.ShareCore;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.intf.IShareCallback;

/**
 * Shares to WeChat, Moments, QQ, QZone and Weibo (types 1 to 5) through ShareCore and reports
 * the clicked type's result once.
 */
public class ShareCoreHandler extends AbstractShareHandler {

    private final ShareCore shareCore;
    private int mediaType = 5;
    private int pendingType = -1;

    public ShareCoreHandler(Context context) {
        shareCore = new ShareCore(context);
        shareCore.setiShareCallback(new IShareCallback() {
            @Override
            public void callback(int type, int code) {
                int shareType = pendingType;
                pendingType = -1;
                if (shareType != -1 && listener != null) {
                    listener.OnShareResult(shareType, code == ShareCore.CODE_OK);
                }
            }
        });
    }

    public ShareCore getShareCore() {
        return shareCore;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.setShareInfo(shareInfo);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public boolean canHandleShareItem(int shareType) {
        return shareType >= 1 && shareType <= 5;
    }

    @Override
    public boolean handleShareItem(int shareType) {
        ShareInfo info = shareCore.getShareInfo();
        if (info == null) {
            return false;
        }
        pendingType = shareType;
        switch (shareType) {
            case 1:
                boolean mini = info.getMiniProgramUserName() != null && info.getMiniProgramPath() != null;
                shareCore.wxShare(false, mini ? 6 : mediaType);
                return true;
            case 2:
                shareCore.wxShare(true, mediaType);
                return true;
            case 3:
                shareCore.qqShare(false, mediaType);
                return true;
            case 4:
                shareCore.qqShare(true, mediaType);
                return true;
            case 5:
                shareCore.sinaShare(mediaType);
                return true;
            default:
                pendingType = -1;
                return false;
        }
    }

    @Override
    public void reset() {
        pendingType = -1;
        shareCore.setShareInfo(null);
    }
}
