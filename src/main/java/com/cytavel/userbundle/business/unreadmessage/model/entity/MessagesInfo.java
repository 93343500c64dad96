package com.cytavel.userbundle.business.unreadmessage.model.entity;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * One service notice of the message centre: its kind, title, text, icon, the page it opens and
 * when it was sent (milliseconds).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessagesInfo {
    private String msgId;
    private String typeName;
    private String msgTitle;
    private String msgContent;
    private String iconUrl;
    private String msgLinkUrl;
    private long createDate;
    /** The rank it was last shown at, for the click report. */
    @JsonIgnore
    private int _index;
}
