/*
 * Holds a withdrawal-detail payload read from JSON, with unknown keys skipped. It carries payout
 * account fields, amount strings, a count, audit text and link, certificate fields, a nested Tips
 * object and a subCode/subMessage pair. The first seven setters return this so they can be
 * chained, and the rest return void. equals, hashCode and toString cover all sixteen instance
 * fields. The two static constants take no part in that state.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawDetailEntity implements Serializable {
    private String aliPayAccount;

    /**
     * Static constants belong to the class, not to an instance, so equals, hashCode and toString
     * never see them.
     */
    public static final String SUB_625 = "625";
    public static final String SUB_626 = "626";

    private String aliPayAccountId;
    private String aliPayName;
    private String ruleUrl;
    /**
     * Amounts are strings, compared and hashed by exact text, so "5" and "5.00" differ.
     */
    private String giveAmount;
    private String maxAmount;
    /**
     * Primitive int, 0 when absent; it enters hashCode as its raw value rather than through a hash
     * call.
     */
    private int times;
    private String auditInfo;
    private String auditURL;
    //预计到账
    private String settleAmount;
    /**
     * Primitive boolean, false when the JSON leaves it out.
     */
    private boolean checkNeedCollectUserInfo;
    /**
     * subCode and subMessage are public and also have accessors, so code can write them directly
     * without the setters; both still count in equals and hashCode.
     */
    public String subCode;
    public String subMessage;
    private String certificateType;
    private String firstSixOfIdCard;
    /**
     * This Tips is WithdrawDetailEntity's own inner class, not BalanceDetailEntity.Tips, so the
     * two types cannot be assigned to each other.
     */
    private Tips tips;

    @Override
    public String toString() {
        // Fields appear in a different order than declared: tips comes before subCode and
        // subMessage. Tips prints in Object's default form.
        return "WithdrawDetailEntity(aliPayAccount=" + this.getAliPayAccount() + ", aliPayAccountId=" + this.getAliPayAccountId() + ", aliPayName=" + this.getAliPayName() + ", ruleUrl=" + this.getRuleUrl() + ", giveAmount=" + this.getGiveAmount() + ", maxAmount=" + this.getMaxAmount() + ", times=" + this.getTimes() + ", auditInfo=" + this.getAuditInfo() + ", auditURL=" + this.getAuditURL() + ", settleAmount=" + this.getSettleAmount() + ", checkNeedCollectUserInfo=" + this.isCheckNeedCollectUserInfo() + ", certificateType=" + this.getCertificateType() + ", firstSixOfIdCard=" + this.getFirstSixOfIdCard() + ", tips=" + this.getTips() + ", subCode=" + this.getSubCode() + ", subMessage=" + this.getSubMessage() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WithdrawDetailEntity)) return false;
        final WithdrawDetailEntity other = (WithdrawDetailEntity) o;
        // The reverse canEqual check keeps a.equals(b) and b.equals(a) in agreement when a
        // subclass narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$aliPayAccount = this.getAliPayAccount();
        final Object other$aliPayAccount = other.getAliPayAccount();
        // Null-safe pattern repeated for each reference field: both null passes, one null fails,
        // otherwise the value's equals decides.
        if (this$aliPayAccount == null ? other$aliPayAccount != null : !this$aliPayAccount.equals(other$aliPayAccount))
            return false;
        final Object this$aliPayAccountId = this.getAliPayAccountId();
        final Object other$aliPayAccountId = other.getAliPayAccountId();
        if (this$aliPayAccountId == null ? other$aliPayAccountId != null : !this$aliPayAccountId.equals(other$aliPayAccountId))
            return false;
        final Object this$aliPayName = this.getAliPayName();
        final Object other$aliPayName = other.getAliPayName();
        if (this$aliPayName == null ? other$aliPayName != null : !this$aliPayName.equals(other$aliPayName))
            return false;
        final Object this$ruleUrl = this.getRuleUrl();
        final Object other$ruleUrl = other.getRuleUrl();
        if (this$ruleUrl == null ? other$ruleUrl != null : !this$ruleUrl.equals(other$ruleUrl)) return false;
        final Object this$giveAmount = this.getGiveAmount();
        final Object other$giveAmount = other.getGiveAmount();
        if (this$giveAmount == null ? other$giveAmount != null : !this$giveAmount.equals(other$giveAmount))
            return false;
        final Object this$maxAmount = this.getMaxAmount();
        final Object other$maxAmount = other.getMaxAmount();
        if (this$maxAmount == null ? other$maxAmount != null : !this$maxAmount.equals(other$maxAmount)) return false;
        // times is compared as a primitive int, with no null case to handle.
        if (this.getTimes() != other.getTimes()) return false;
        final Object this$auditInfo = this.getAuditInfo();
        final Object other$auditInfo = other.getAuditInfo();
        if (this$auditInfo == null ? other$auditInfo != null : !this$auditInfo.equals(other$auditInfo)) return false;
        final Object this$auditURL = this.getAuditURL();
        final Object other$auditURL = other.getAuditURL();
        if (this$auditURL == null ? other$auditURL != null : !this$auditURL.equals(other$auditURL)) return false;
        final Object this$settleAmount = this.getSettleAmount();
        final Object other$settleAmount = other.getSettleAmount();
        if (this$settleAmount == null ? other$settleAmount != null : !this$settleAmount.equals(other$settleAmount))
            return false;
        if (this.isCheckNeedCollectUserInfo() != other.isCheckNeedCollectUserInfo()) return false;
        final Object this$certificateType = this.getCertificateType();
        final Object other$certificateType = other.getCertificateType();
        if (this$certificateType == null ? other$certificateType != null : !this$certificateType.equals(other$certificateType))
            return false;
        final Object this$firstSixOfIdCard = this.getFirstSixOfIdCard();
        final Object other$firstSixOfIdCard = other.getFirstSixOfIdCard();
        if (this$firstSixOfIdCard == null ? other$firstSixOfIdCard != null : !this$firstSixOfIdCard.equals(other$firstSixOfIdCard))
            return false;
        // Tips has no equals override, so this is an identity check and separately built tips with
        // the same text make entities unequal.
        final Object this$tips = this.getTips();
        final Object other$tips = other.getTips();
        if (this$tips == null ? other$tips != null : !this$tips.equals(other$tips)) return false;
        final Object this$subCode = this.getSubCode();
        final Object other$subCode = other.getSubCode();
        if (this$subCode == null ? other$subCode != null : !this$subCode.equals(other$subCode)) return false;
        final Object this$subMessage = this.getSubMessage();
        final Object other$subMessage = other.getSubMessage();
        if (this$subMessage == null ? other$subMessage != null : !this$subMessage.equals(other$subMessage))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields can override this to return false for plain instances.
     */
    public boolean canEqual(final Object other) {
        return other instanceof WithdrawDetailEntity;
    }

    @Override
    public int hashCode() {
        // Base-59 polynomial over the same sixteen fields that equals checks, with int overflow
        // wrapping silently.
        final int PRIME = 59;
        int result = 1;
        final Object $aliPayAccount = this.getAliPayAccount();
        result = result * PRIME + ($aliPayAccount == null ? 0 : $aliPayAccount.hashCode());
        final Object $aliPayAccountId = this.getAliPayAccountId();
        result = result * PRIME + ($aliPayAccountId == null ? 0 : $aliPayAccountId.hashCode());
        final Object $aliPayName = this.getAliPayName();
        result = result * PRIME + ($aliPayName == null ? 0 : $aliPayName.hashCode());
        final Object $ruleUrl = this.getRuleUrl();
        result = result * PRIME + ($ruleUrl == null ? 0 : $ruleUrl.hashCode());
        final Object $giveAmount = this.getGiveAmount();
        result = result * PRIME + ($giveAmount == null ? 0 : $giveAmount.hashCode());
        final Object $maxAmount = this.getMaxAmount();
        result = result * PRIME + ($maxAmount == null ? 0 : $maxAmount.hashCode());
        // Worked example: two entities that differ only in times (1 versus 2) differ by 1 at this
        // step. That gap is then multiplied by 59 at each of the nine later steps, so the final
        // hashes differ.
        result = result * PRIME + this.getTimes();
        final Object $auditInfo = this.getAuditInfo();
        result = result * PRIME + ($auditInfo == null ? 0 : $auditInfo.hashCode());
        final Object $auditURL = this.getAuditURL();
        result = result * PRIME + ($auditURL == null ? 0 : $auditURL.hashCode());
        final Object $settleAmount = this.getSettleAmount();
        result = result * PRIME + ($settleAmount == null ? 0 : $settleAmount.hashCode());
        // true adds 79 and false adds 97, so the flag changes the hash either way.
        result = result * PRIME + (this.isCheckNeedCollectUserInfo() ? 79 : 97);
        final Object $certificateType = this.getCertificateType();
        result = result * PRIME + ($certificateType == null ? 0 : $certificateType.hashCode());
        final Object $firstSixOfIdCard = this.getFirstSixOfIdCard();
        result = result * PRIME + ($firstSixOfIdCard == null ? 0 : $firstSixOfIdCard.hashCode());
        final Object $tips = this.getTips();
        result = result * PRIME + ($tips == null ? 0 : $tips.hashCode());
        final Object $subCode = this.getSubCode();
        result = result * PRIME + ($subCode == null ? 0 : $subCode.hashCode());
        final Object $subMessage = this.getSubMessage();
        result = result * PRIME + ($subMessage == null ? 0 : $subMessage.hashCode());
        return result;
    }

    public String getAliPayAccount() {
        return this.aliPayAccount;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * WithdrawDetailEntity().setAliPayAccount(a).setTimes(3). Only setters from here through
     * setTimes return this.
     */
    public WithdrawDetailEntity setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
        return this;
    }

    public String getAliPayAccountId() {
        return this.aliPayAccountId;
    }

    public WithdrawDetailEntity setAliPayAccountId(String aliPayAccountId) {
        this.aliPayAccountId = aliPayAccountId;
        return this;
    }

    public String getAliPayName() {
        return this.aliPayName;
    }

    public WithdrawDetailEntity setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
        return this;
    }

    public String getRuleUrl() {
        return this.ruleUrl;
    }

    public WithdrawDetailEntity setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }

    public String getGiveAmount() {
        return this.giveAmount;
    }

    public WithdrawDetailEntity setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
        return this;
    }

    public String getMaxAmount() {
        return this.maxAmount;
    }

    public WithdrawDetailEntity setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
        return this;
    }

    public int getTimes() {
        return this.times;
    }

    public WithdrawDetailEntity setTimes(int times) {
        this.times = times;
        return this;
    }

    public String getAuditInfo() {
        return this.auditInfo;
    }

    /**
     * Returns void, so a chain must end before this call. The same holds for every setter after
     * it.
     */
    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public String getAuditURL() {
        return this.auditURL;
    }

    public void setAuditURL(String auditURL) {
        this.auditURL = auditURL;
    }

    public String getSettleAmount() {
        return this.settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public boolean isCheckNeedCollectUserInfo() {
        return this.checkNeedCollectUserInfo;
    }

    public void setCheckNeedCollectUserInfo(boolean checkNeedCollectUserInfo) {
        this.checkNeedCollectUserInfo = checkNeedCollectUserInfo;
    }

    public String getSubCode() {
        return this.subCode;
    }

    /**
     * The same field is public, so direct assignment and this setter both write it.
     */
    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMessage() {
        return this.subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public String getCertificateType() {
        return this.certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return this.firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }

    public Tips getTips() {
        return this.tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    /**
     * Inner class with four string fields: it has no icon or overtime fields, unlike
     * BalanceDetailEntity.Tips. Each instance keeps a hidden reference to its enclosing
     * WithdrawDetailEntity, which is serialized along with it.
     */
    public class Tips implements Serializable {
        private String message;
        private String action;
        private String actionUrl;
        private String actionColor;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getActionColor() {
            return actionColor;
        }

        /**
         * Stored as received; no format check is applied.
         */
        public void setActionColor(String actionColor) {
            this.actionColor = actionColor;
        }
    }

}
