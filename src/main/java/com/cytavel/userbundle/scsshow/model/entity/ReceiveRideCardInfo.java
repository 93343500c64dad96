/*
 * Holds the text for a ride-card prompt, a title, a message and button text, plus an int type,
 * deserialized from JSON with unknown properties ignored. Equality and hash cover all four fields,
 * treat null strings as equal, and fold the fields in declaration order with multiplier 59.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveRideCardInfo implements Serializable {

    /**
     * These name the two values of type. Nothing in this class rejects other ints, and 0 is also
     * the value type holds when JSON omits it.
     */
    public static final int TYPE_DEPOSIT = 0;
    public static final int TYPE_BUY_CARD = 1;

    private String rideCardTitle;
    private String rideCardMsg;
    private String btnText;
    private int type;//0:押金，1:买卡

    public String getRideCardTitle() {
        return rideCardTitle;
    }

    public void setRideCardTitle(String rideCardTitle) {
        this.rideCardTitle = rideCardTitle;
    }

    public String getRideCardMsg() {
        return rideCardMsg;
    }

    public void setRideCardMsg(String rideCardMsg) {
        this.rideCardMsg = rideCardMsg;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ReceiveRideCardInfo)) {
            return false;
        }
        ReceiveRideCardInfo other = (ReceiveRideCardInfo) o;
        // canEqual is asked of the other object, so equality stays symmetric if a subclass
        // overrides it.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$rideCardTitle = getRideCardTitle();
        String other$rideCardTitle = other.getRideCardTitle();
        if (this$rideCardTitle == null ? other$rideCardTitle != null : !this$rideCardTitle.equals(other$rideCardTitle)) {
            return false;
        }
        String this$rideCardMsg = getRideCardMsg();
        String other$rideCardMsg = other.getRideCardMsg();
        if (this$rideCardMsg == null ? other$rideCardMsg != null : !this$rideCardMsg.equals(other$rideCardMsg)) {
            return false;
        }
        String this$btnText = getBtnText();
        String other$btnText = other.getBtnText();
        if (this$btnText == null ? other$btnText != null : !this$btnText.equals(other$btnText)) {
            return false;
        }
        // The int is compared after the three strings. Any single mismatch returns false, so the
        // order does not change the result.
        if (getType() != other.getType()) {
            return false;
        }
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof ReceiveRideCardInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        String $rideCardTitle = getRideCardTitle();
        result = result * PRIME + ($rideCardTitle == null ? 0 : $rideCardTitle.hashCode());
        String $rideCardMsg = getRideCardMsg();
        result = result * PRIME + ($rideCardMsg == null ? 0 : $rideCardMsg.hashCode());
        String $btnText = getBtnText();
        result = result * PRIME + ($btnText == null ? 0 : $btnText.hashCode());
        // Example: all strings null and type 1 give 59, 3481, 205379, then 205379*59 + 1 =
        // 12117362.
        result = result * PRIME + getType();
        return result;
    }

    @Override
    public String toString() {
        return "ReceiveRideCardInfo(rideCardTitle=" + getRideCardTitle() + ", rideCardMsg=" + getRideCardMsg() + ", btnText=" + getBtnText() + ", type=" + getType() + ")";
    }
}
