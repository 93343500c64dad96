package com.cytavel.userbundle.business.unreadmessage.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the service-notice list: a day header (the first one, pre-head, carries the
 * notification prompt; it has no notice) or a notice with the time the user last read the list.
 */
public class ReadSection extends SectionEntity<MessagesInfo> {

    private boolean preHead;
    private long lastTimeStamp;

    public ReadSection(String header, boolean preHead) {
        super(true, header);
        this.preHead = preHead;
    }

    public ReadSection(MessagesInfo info, long lastTimeStamp) {
        super(info);
        this.lastTimeStamp = lastTimeStamp;
    }

    /** Null for a header. */
    public MessagesInfo getMessagesInfo() {
        return t;
    }

    public boolean isPreHead() {
        return preHead;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }
}
