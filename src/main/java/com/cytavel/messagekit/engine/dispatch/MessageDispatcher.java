package com.cytavel.messagekit.engine.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.messagekit.core.MessageScene;
import com.cytavel.messagekit.core.MessageShowManager;
import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.impl.HLMessageTopActivityScene;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.util.List;

/**
 * Hands pushed messages, on the main thread after the given delay (ms), to the pages they name
 * (page messages) or to the top activity (global messages).
 */
public class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Page messages: each goes to every page it names; a message that names no page is dropped.
     */
    public void dispatch(final HLMessageData data, final MessageScene listener, long delay) {
        if (data == null || data.getMessages() == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (HLMessageModel model : data.getMessages()) {
                    List<String> pages = model.getPages();
                    if (pages == null) {
                        continue;
                    }
                    for (String page : pages) {
                        MessageShowManager.getInstance().dispatch(page, model, styleOf(model), listener);
                    }
                }
            }
        }, delay);
    }

    /**
     * Global messages: shown on whatever activity is on top.
     */
    public void dispatch(final HLMessageData data, long delay) {
        if (data == null || data.getMessages() == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (HLMessageModel model : data.getMessages()) {
                    new HLMessageTopActivityScene().showMessage(null, model, styleOf(model));
                }
            }
        }, delay);
    }

    static HLMessagePusher.HLMessageStyleType styleOf(HLMessageModel model) {
        return "lightRoundedRectangle".equals(model.getStyle())
                ? HLMessagePusher.HLMessageStyleType.Light_RoundedRectangle
                : HLMessagePusher.HLMessageStyleType.Dark_Rectangle;
    }
}
