package com.cytavel.push.click;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.publicbundle.utils.JsonUtils;

/**
 * 通知点击：拉起 App，通知附带的链接以 "schemePath" 交给首页打开
 */
public class PushClickHandler {

    public static void handleClick(Context context, String extras, String channel) {
        PushExtra pushExtra = JsonUtils.fromJson(extras, PushExtra.class);
        Bundle bundle = null;
        if (pushExtra != null && !TextUtils.isEmpty(pushExtra.getUrl())) {
            bundle = new Bundle();
            bundle.putString("schemePath", pushExtra.getUrl());
        }
        AppSettingsHelper.launchApp(context, context.getPackageName(), bundle);
    }
}
