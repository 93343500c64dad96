/*
 * Extends a pre-order request with an amount string, an int type and a map of extra string
 * parameters, taking its API name from the caller instead of fixing it. The fields are public and
 * also have getters and chaining setters, so they can be written either way; equals, hashCode and
 * toString read them through the getters. Equality requires the superclass to agree first, then
 * compares amount, type and extraParams in that order.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.pay.model.api.PreOrderRequest;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class DepositPreOrderRequest extends PreOrderRequest {
    public String amount;
    /**
     * No initializer, so type stays 0 until it is set.
     */
    public int type;
    public HashMap<String, String> extraParams;

    /**
     * apiName goes straight to the superclass constructor; this class adds no check of its own on
     * it.
     */
    public DepositPreOrderRequest(String apiName) {
        super(apiName);
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof DepositPreOrderRequest)) {
            return false;
        } else {
            DepositPreOrderRequest other = (DepositPreOrderRequest)o;
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                amountMatches: {
                    Object this$amount = this.getAmount();
                    Object other$amount = other.getAmount();
                    if(this$amount == null) {
                        if(other$amount == null) {
                            break amountMatches;
                        }
                    } else if(this$amount.equals(other$amount)) {
                        break amountMatches;
                    }

                    return false;
                }

                // Primitive int, compared by value; a mismatch here ends the test before
                // extraParams is read.
                if(this.getType() != other.getType()) {
                    return false;
                } else {
                    Object this$extraParams = this.getExtraParams();
                    Object other$extraParams = other.getExtraParams();
                    if(this$extraParams == null) {
                        if(other$extraParams != null) {
                            return false;
                        }
                    } else if(!this$extraParams.equals(other$extraParams)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof DepositPreOrderRequest;
    }

    public int hashCode() {
        // With super.hashCode() of 0, amount null, type 2 and extraParams null the steps are 59,
        // 3481, 3481 * 59 + 2 = 205381, then 205381 * 59 = 12117479.
        int result = super.hashCode() + 59;
        Object $amount = this.getAmount();
        result = result * 59 + ($amount == null?0:$amount.hashCode());
        result = result * 59 + this.getType();
        Object $extraParams = this.getExtraParams();
        result = result * 59 + ($extraParams == null?0:$extraParams.hashCode());
        return result;
    }

    public String getAmount() {
        return this.amount;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the stored map itself, so putting entries into it changes this request's equality
     * and hash code.
     */
    public HashMap<String, String> getExtraParams() {
        return this.extraParams;
    }

    public DepositPreOrderRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public DepositPreOrderRequest setType(int type) {
        this.type = type;
        return this;
    }

    public DepositPreOrderRequest setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /**
     * Prints only these three fields; superclass values are not shown.
     */
    public String toString() {
        return "DepositPreOrderRequest(amount=" + this.getAmount() + ", type=" + this.getType() + ", extraParams=" + this.getExtraParams() + ")";
    }
}
