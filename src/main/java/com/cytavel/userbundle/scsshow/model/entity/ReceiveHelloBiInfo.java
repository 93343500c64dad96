/*
 * Holds three optional strings, a title, a message and a click-log event, deserialized from JSON
 * with unknown properties ignored. The class has no explicit constructor, so Jackson uses the
 * implicit no-argument one and fills the fields through the setters. Equality compares all three
 * strings in a null-safe way. The hash folds them in the same order with multiplier 59.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveHelloBiInfo implements Serializable {
    private String helloBTitle;
    private String helloBMsg;
    private String clickUbtLogEvent;

    public String getHelloBTitle() {
        return helloBTitle;
    }

    public void setHelloBTitle(String helloBTitle) {
        this.helloBTitle = helloBTitle;
    }

    public String getHelloBMsg() {
        return helloBMsg;
    }

    public void setHelloBMsg(String helloBMsg) {
        this.helloBMsg = helloBMsg;
    }

    public String getClickUbtLogEvent() {
        return clickUbtLogEvent;
    }

    public void setClickUbtLogEvent(String clickUbtLogEvent) {
        this.clickUbtLogEvent = clickUbtLogEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ReceiveHelloBiInfo)) {
            return false;
        }
        ReceiveHelloBiInfo other = (ReceiveHelloBiInfo) o;
        // The reverse canEqual call rejects a subclass instance that narrows equality, so
        // a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$helloBTitle = getHelloBTitle();
        String other$helloBTitle = other.getHelloBTitle();
        // Two nulls count as equal, and a null never equals a non-null value. The same rule
        // applies to the other two fields.
        if (this$helloBTitle == null ? other$helloBTitle != null : !this$helloBTitle.equals(other$helloBTitle)) {
            return false;
        }
        String this$helloBMsg = getHelloBMsg();
        String other$helloBMsg = other.getHelloBMsg();
        if (this$helloBMsg == null ? other$helloBMsg != null : !this$helloBMsg.equals(other$helloBMsg)) {
            return false;
        }
        String this$clickUbtLogEvent = getClickUbtLogEvent();
        String other$clickUbtLogEvent = other.getClickUbtLogEvent();
        if (this$clickUbtLogEvent == null ? other$clickUbtLogEvent != null : !this$clickUbtLogEvent.equals(other$clickUbtLogEvent)) {
            return false;
        }
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof ReceiveHelloBiInfo;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. Example: all three null gives 1*59 = 59, then 59*59 = 3481,
        // then 3481*59 = 205379.
        final int PRIME = 59;
        int result = 1;
        String $helloBTitle = getHelloBTitle();
        result = result * PRIME + ($helloBTitle == null ? 0 : $helloBTitle.hashCode());
        String $helloBMsg = getHelloBMsg();
        result = result * PRIME + ($helloBMsg == null ? 0 : $helloBMsg.hashCode());
        String $clickUbtLogEvent = getClickUbtLogEvent();
        result = result * PRIME + ($clickUbtLogEvent == null ? 0 : $clickUbtLogEvent.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ReceiveHelloBiInfo(helloBTitle=" + getHelloBTitle() + ", helloBMsg=" + getHelloBMsg() + ", clickUbtLogEvent=" + getClickUbtLogEvent() + ")";
    }
}
