/*
 * Holds one wallet record read from JSON: an amount as text, a time value, type and pay-type codes
 * with their display names, a status code and optional extra text. The static constants name
 * integer codes that type, payType and status can carry, but nothing here checks a value against
 * them. equals and hashCode use all eight fields. The adapter reads typeName, payTypeName,
 * extText, money and updateTime to fill a row.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Fields the server adds beyond these eight are ignored instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayDetailInfo {
    /**
     * Type codes are neither contiguous nor in order; for example, 9, 11 to 13 and 16 to 19 have
     * no name here.
     */
    public static final int TYPE_BIKE_PAY = 1;
    public static final int TYPE_SHARE_REWARD = 3;
    public static final int TYPE_DEPOSIT_PAY = 0;
    public static final int TYPE_DEPOSIT_REFUND = 2;
    public static final int TYPE_DEPOSIT_REWARD = 4;
    public static final int TYPE_RIDE_PRICE = 5;
    public static final int TYPE_ORDER_REFUND = 6;
    public static final int TYPE_SHARE_FRIEND_REWARD = 7;
    public static final int TYPE_RIDE_CARD_BUY = 20;
    public static final int TYPE_PENALTY = 14;
    public static final int TYPE_PENALTY_DRAW_BACK = 15;
    public static final int TYPE_BUY_VIP = 10;
    public static final int TYPE_DEPOSIT_DISCOUNT = 8;
    /**
     * Pay-type codes, kept separate from the type codes above even though some values overlap,
     * such as 1 and 2.
     */
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI_MINI_PROGRAM = 8;
    public static final int PAYTYPE_WALLET = 3;
    /**
     * Status codes: negative values mark refund states, 0 means unpaid and 1 means paid.
     */
    public static final int STATUS_NOPAY = 0;
    public static final int STATUS_REFUNDSUCCESS = -2;
    public static final int STATUS_REFUNDING = -1;
    public static final int STATUS_PAYED = 1;
    private int payType;
    /**
     * Kept as a String, so the adapter shows the server's text unchanged and no arithmetic is done
     * on it.
     */
    private String money;
    private int status;
    private int type;
    private String typeName;
    /**
     * Formatted by the adapter as epoch milliseconds.
     */
    private long updateTime;
    private String extText;
    private String payTypeName;

    /**
     * Jackson needs this no-argument constructor to create the object before filling it through
     * the setters.
     */
    public PayDetailInfo() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayDetailInfo)) return false;
        final PayDetailInfo other = (PayDetailInfo) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides it.
        if (!other.canEqual((Object) this)) return false;
        if (this.getPayType() != other.getPayType()) return false;
        final Object this$money = this.getMoney();
        final Object other$money = other.getMoney();
        if (this$money == null ? other$money != null : !this$money.equals(other$money)) return false;
        if (this.getStatus() != other.getStatus()) return false;
        if (this.getType() != other.getType()) return false;
        final Object this$typeName = this.getTypeName();
        final Object other$typeName = other.getTypeName();
        if (this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName)) return false;
        if (this.getUpdateTime() != other.getUpdateTime()) return false;
        final Object this$extText = this.getExtText();
        final Object other$extText = other.getExtText();
        if (this$extText == null ? other$extText != null : !this$extText.equals(other$extText)) return false;
        final Object this$payTypeName = this.getPayTypeName();
        final Object other$payTypeName = other.getPayTypeName();
        if (this$payTypeName == null ? other$payTypeName != null : !this$payTypeName.equals(other$payTypeName)) return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof PayDetailInfo;
    }

    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getPayType();
        final Object $money = this.getMoney();
        result = result * 59 + ($money == null ? 0 : $money.hashCode());
        result = result * 59 + this.getStatus();
        result = result * 59 + this.getType();
        final Object $typeName = this.getTypeName();
        result = result * 59 + ($typeName == null ? 0 : $typeName.hashCode());
        final long $updateTime = this.getUpdateTime();
        // The long is folded into an int by XOR of its high and low 32 bits; for example,
        // 0x100000001 gives 1 ^ 0x100000001 = 0x100000000, which truncates to 0.
        result = result * 59 + (int) ($updateTime >>> 32 ^ $updateTime);
        final Object $extText = this.getExtText();
        result = result * 59 + ($extText == null ? 0 : $extText.hashCode());
        final Object $payTypeName = this.getPayTypeName();
        result = result * 59 + ($payTypeName == null ? 0 : $payTypeName.hashCode());
        return result;
    }

    public String toString() {
        return "PayDetailInfo(payType=" + this.getPayType() + ", money=" + this.getMoney() + ", status=" + this.getStatus() + ", type=" + this.getType() + ", typeName=" + this.getTypeName() + ", updateTime=" + this.getUpdateTime() + ", extText=" + this.getExtText() + ", payTypeName=" + this.getPayTypeName() + ")";
    }

    public int getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getExtText() {
        return extText;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
