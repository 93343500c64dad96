package com.cytavel.messagekit.view;

import com.cytavel.messagekit.engine.model.HLMessageModel;

/**
 * Answer of a manual show (HLMessagePusher.showMessage): the message shown, or that none was.
 */
public interface HLMessageCallback {
    void onShow(HLMessageModel model);

    void onEmpty(String pageUrl);
}
