package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share offered from the top bar of an event page; channel tags its reports. */
public class EventSharePro extends SharePro {

    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
