package com.cytavel.userbundle.business.unreadmessage.model.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * A page of service notices (`use.msg.tab.getMessageList`), newest first, with when the user last
 * read them and whether older ones follow.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageList {
    private List<MessagesInfo> msgList;
    private long lastReadTimestamp;
    private boolean hasMore;
}
