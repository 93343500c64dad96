package com.cytavel.bundlelibrary.share.shareView.shareall;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;

/** The share panel with every platform: WeChat, Moments, QQ, QZone, Weibo and the QR poster. */
public class ShareAllView extends BaseShareView {

    public ShareAllView(Context context) {
        super(context);
    }

    public ShareAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void configShareViewType() {
        addShareItemConfig(1, R.drawable.share_wechat);
        addShareItemConfig(2, R.drawable.share_moments);
        addShareItemConfig(3, R.drawable.share_qq);
        addShareItemConfig(4, R.drawable.share_qzone);
        addShareItemConfig(5, R.drawable.share_weibo);
        addShareItemConfig(6, R.drawable.share_qr);
    }
}
