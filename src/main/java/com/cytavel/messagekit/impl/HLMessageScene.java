package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

/**
 * Where a registered page's messages are shown (an activity, a fragment, the top activity).
 */
public interface HLMessageScene {
    String getPageUrl();

    void bindLifecycle(String pageUrl);

    boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType);

    Activity getActivity();
}
