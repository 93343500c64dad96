/*
 * Targets whatever activity the utility reports on top at call time. It has no lifecycle binding
 * and a null page url.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.view.HLMessagePusher;

public class HLMessageTopActivityScene implements HLMessageScene {
    @Override
    public String getPageUrl() {
        return null;
    }

    @Override
    public void bindLifecycle(String pageUrl) {

    }

    @Override
    public boolean showMessage(String pageUrl, HLMessageModel model, HLMessagePusher.HLMessageStyleType styleType) {
        // The manager's result is not checked; true is returned in every case.
        MessageShowManager.getInstance().showMessage(getActivity(), pageUrl, model, styleType);
        return true;
    }

    @Override
    public Activity getActivity() {
        return com.blankj.utilcode.util.ActivityUtils.getTopActivity();
    }

}
