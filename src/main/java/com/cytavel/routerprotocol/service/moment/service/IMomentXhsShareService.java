package com.cytavel.routerprotocol.service.moment.service;

import android.content.Context;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;

/** Shares a picture to Xiaohongshu through the moment module, when that module is installed. */
public interface IMomentXhsShareService {

    void xhsShare(Context context, DirectSharePro sharePro, ShareCallback callback);
}
