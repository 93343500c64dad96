/*
 * Holds a balance-detail payload read from JSON through the codehaus Jackson annotation. Unknown
 * keys are skipped rather than failing the read. Every amount is kept as a string, so nothing here
 * parses or adds them. equals, hashCode and toString all walk the same seven fields in the same
 * order. The nested Tips object is reached only through the tips field, which is set and read like
 * any other property.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown means a JSON property with no matching setter is dropped instead of raising an
 * error, so the payload can carry extra keys without breaking deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceDetailEntity implements Serializable {

    /**
     * Amounts are plain strings, so "10.0" and "10.00" count as different values in equals and
     * hashCode.
     */
    private String chargeAmount;
    private String giveAmount;
    private String accountBalance;
    /**
     * Primitive boolean: it can never be null and reads as false when the JSON omits it.
     */
    private boolean showWithdraw;
    /**
     * Compared through List.equals, so element order and duplicates matter, and a null list is not
     * equal to an empty one.
     */
    private List<String> errorMsgList;
    //预计到账
    private String settleAmount;
    /**
     * Tips overrides neither equals nor hashCode, so two entities holding separately built Tips
     * with identical content compare unequal and usually hash differently.
     */
    private Tips tips;

    @Override
    public String toString() {
        // String concatenation prints null fields as "null", and tips prints in Object's default
        // class@hash form because Tips has no toString.
        return "BalanceDetailEntity(chargeAmount=" + this.getChargeAmount() + ", giveAmount=" + this.getGiveAmount() + ", accountBalance=" + this.getAccountBalance() + ", showWithdraw=" + this.isShowWithdraw() + ", errorMsgList=" + this.getErrorMsgList() + ", settleAmount=" + this.getSettleAmount() + ", tips=" + this.getTips() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof BalanceDetailEntity)) return false;
        final BalanceDetailEntity other = (BalanceDetailEntity) o;
        // The other side's canEqual is asked as well, so equality stays symmetric if a subclass
        // narrows canEqual to refuse plain instances.
        if (!other.canEqual(this)) return false;
        final Object this$chargeAmount = this.getChargeAmount();
        final Object other$chargeAmount = other.getChargeAmount();
        // Null-safe check used for every reference field: both null counts as equal, exactly one
        // null fails, otherwise the values' own equals decides.
        if (this$chargeAmount == null ? other$chargeAmount != null : !this$chargeAmount.equals(other$chargeAmount))
            return false;
        final Object this$giveAmount = this.getGiveAmount();
        final Object other$giveAmount = other.getGiveAmount();
        if (this$giveAmount == null ? other$giveAmount != null : !this$giveAmount.equals(other$giveAmount))
            return false;
        final Object this$accountBalance = this.getAccountBalance();
        final Object other$accountBalance = other.getAccountBalance();
        if (this$accountBalance == null ? other$accountBalance != null : !this$accountBalance.equals(other$accountBalance))
            return false;
        if (this.isShowWithdraw() != other.isShowWithdraw()) return false;
        final Object this$errorMsgList = this.getErrorMsgList();
        final Object other$errorMsgList = other.getErrorMsgList();
        if (this$errorMsgList == null ? other$errorMsgList != null : !this$errorMsgList.equals(other$errorMsgList))
            return false;
        final Object this$settleAmount = this.getSettleAmount();
        final Object other$settleAmount = other.getSettleAmount();
        if (this$settleAmount == null ? other$settleAmount != null : !this$settleAmount.equals(other$settleAmount))
            return false;
        final Object this$tips = this.getTips();
        final Object other$tips = other.getTips();
        if (this$tips == null ? other$tips != null : !this$tips.equals(other$tips)) return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to return false for plain BalanceDetailEntity
     * objects, which keeps equals symmetric.
     */
    public boolean canEqual(final Object other) {
        return other instanceof BalanceDetailEntity;
    }

    @Override
    public int hashCode() {
        // Builds a base-59 polynomial over the fields in the same order that equals checks them.
        // Overflow wraps silently, which does not matter for hashing.
        final int PRIME = 59;
        int result = 1;
        final Object $chargeAmount = this.getChargeAmount();
        result = result * PRIME + ($chargeAmount == null ? 0 : $chargeAmount.hashCode());
        final Object $giveAmount = this.getGiveAmount();
        result = result * PRIME + ($giveAmount == null ? 0 : $giveAmount.hashCode());
        final Object $accountBalance = this.getAccountBalance();
        result = result * PRIME + ($accountBalance == null ? 0 : $accountBalance.hashCode());
        // A boolean adds 79 for true and 97 for false rather than 1 or 0, so a false flag still
        // moves the hash. A null reference field adds 0.
        result = result * PRIME + (this.isShowWithdraw() ? 79 : 97);
        final Object $errorMsgList = this.getErrorMsgList();
        result = result * PRIME + ($errorMsgList == null ? 0 : $errorMsgList.hashCode());
        final Object $settleAmount = this.getSettleAmount();
        result = result * PRIME + ($settleAmount == null ? 0 : $settleAmount.hashCode());
        final Object $tips = this.getTips();
        result = result * PRIME + ($tips == null ? 0 : $tips.hashCode());
        return result;
    }

    public String getChargeAmount() {
        return this.chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getGiveAmount() {
        return this.giveAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    public String getAccountBalance() {
        return this.accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public boolean isShowWithdraw() {
        return this.showWithdraw;
    }

    public void setShowWithdraw(boolean showWithdraw) {
        this.showWithdraw = showWithdraw;
    }

    public List<String> getErrorMsgList() {
        return this.errorMsgList;
    }

    public void setErrorMsgList(List<String> errorMsgList) {
        this.errorMsgList = errorMsgList;
    }

    public String getSettleAmount() {
        return this.settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public Tips getTips() {
        return this.tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    /**
     * Tips is a non-static inner class, so each instance holds a hidden reference to an enclosing
     * BalanceDetailEntity. It must be created as outer.new Tips(), and serializing a Tips also
     * serializes that outer entity.
     */
    public class Tips implements Serializable{
        private String message;
        private String action;
        private String actionUrl;
        private String actionColor;
        private String iconUrl;
        /**
         * Primitive long, so it is 0 when never set.
         */
        private long overtimeSeconds;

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

        public void setActionColor(String actionColor) {
            this.actionColor = actionColor;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public long getOvertimeSeconds() {
            return overtimeSeconds;
        }

        public void setOvertimeSeconds(long overtimeSeconds) {
            this.overtimeSeconds = overtimeSeconds;
        }
    }

}
