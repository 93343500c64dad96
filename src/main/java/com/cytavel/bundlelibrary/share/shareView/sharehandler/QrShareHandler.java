package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;

import com.cytavel.bundlelibrary.share.helper.QrShareHelper;
import com.cytavel.bundlelibrary.share.shareView.AbstractShareHandler;

/** Type 6: shows the QR poster of the shared link over its background, which the user can save. */
public class QrShareHandler extends AbstractShareHandler {

    public static final int TYPE_QR = 6;

    private final Context context;
    private String qrCodeUrl;
    private String qrImgUrl;
    private QrShareHelper helper;

    public QrShareHandler(Context context) {
        this.context = context;
    }

    public void setQrCode(String qrCodeUrl, String qrImgUrl) {
        this.qrCodeUrl = qrCodeUrl;
        this.qrImgUrl = qrImgUrl;
    }

    @Override
    public boolean canHandleShareItem(int shareType) {
        return shareType == TYPE_QR;
    }

    @Override
    public boolean handleShareItem(int shareItemType) {
        if (context == null || qrCodeUrl == null || qrCodeUrl.isEmpty()) {
            if (listener != null) {
                listener.OnShareResult(TYPE_QR, false);
            }
            return false;
        }
        helper = new QrShareHelper(context);
        helper.setShareContent(qrCodeUrl, qrImgUrl);
        helper.setSaveListener(new QrShareHelper.SaveListener() {
            @Override
            public void onSaveSuccess() {
                if (listener != null) {
                    listener.OnShareResult(TYPE_QR, true);
                }
            }

            @Override
            public void onSaveFailed() {
                if (listener != null) {
                    listener.OnShareResult(TYPE_QR, false);
                }
            }
        });
        helper.show();
        return true;
    }

    @Override
    public void reset() {
        qrCodeUrl = null;
        qrImgUrl = null;
        helper = null;
    }
}
