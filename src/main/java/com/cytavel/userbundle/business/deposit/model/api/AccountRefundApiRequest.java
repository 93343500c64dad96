/*
 * Carries a token, a list of reason strings and two money values held as strings, for a request
 * whose API name is fixed in the constructor. equals and hashCode combine the inherited state with
 * these four fields in declaration order, so two requests match only when the superclass and every
 * field agree. Setters return the same instance for chaining, and Jackson ignores unknown JSON
 * properties instead of failing on them.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class AccountRefundApiRequest extends UserEmptyMustLoginApiRequest {
    private String token;
    private ArrayList<String> reasonDesc;
    /**
     * refundMoney and returnAmount are strings, so equals compares text: "10" and "10.00" are
     * different values here even if they name the same sum.
     */
    private String refundMoney;
    private String returnAmount;

    public AccountRefundApiRequest() {
        super("user.account.refund");
    }

    /**
     * Returns true at once for the same reference, and false for null or any other type, since
     * instanceof is false for null.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof AccountRefundApiRequest)) {
            return false;
        } else {
            AccountRefundApiRequest other = (AccountRefundApiRequest)o;
            // Calling canEqual on the other side keeps equals symmetric when a subclass overrides
            // canEqual to accept only its own type.
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                // A break out of the labelled block means the tokens matched; reaching return
                // false means one is null and the other not, or the strings differ.
                tokenMatches: {
                    Object this$token = this.getToken();
                    Object other$token = other.getToken();
                    if(this$token == null) {
                        if(other$token == null) {
                            break tokenMatches;
                        }
                    } else if(this$token.equals(other$token)) {
                        break tokenMatches;
                    }

                    return false;
                }

                // Written as a plain null check instead of a labelled block, with the same rule:
                // both null match, otherwise ArrayList.equals compares size and elements in order.
                Object this$reasonDesc = this.getReasonDesc();
                Object other$reasonDesc = other.getReasonDesc();
                if(this$reasonDesc == null) {
                    if(other$reasonDesc != null) {
                        return false;
                    }
                } else if(!this$reasonDesc.equals(other$reasonDesc)) {
                    return false;
                }

                refundMoneyMatches: {
                    Object this$refundMoney = this.getRefundMoney();
                    Object other$refundMoney = other.getRefundMoney();
                    if(this$refundMoney == null) {
                        if(other$refundMoney == null) {
                            break refundMoneyMatches;
                        }
                    } else if(this$refundMoney.equals(other$refundMoney)) {
                        break refundMoneyMatches;
                    }

                    return false;
                }

                Object this$returnAmount = this.getReturnAmount();
                Object other$returnAmount = other.getReturnAmount();
                if(this$returnAmount == null) {
                    if(other$returnAmount != null) {
                        return false;
                    }
                } else if(!this$returnAmount.equals(other$returnAmount)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof AccountRefundApiRequest;
    }

    public int hashCode() {
        // Same mixing as in the other fields' order: start at super.hashCode() + 59, then result *
        // 59 + field hash, 0 for null. With super giving 1, token "a" (hash 97) and the rest null:
        // 60, 3637, 214583, 12660397, 746963423.
        int result = super.hashCode() + 59;
        Object $token = this.getToken();
        result = result * 59 + ($token == null?0:$token.hashCode());
        Object $reasonDesc = this.getReasonDesc();
        result = result * 59 + ($reasonDesc == null?0:$reasonDesc.hashCode());
        Object $refundMoney = this.getRefundMoney();
        result = result * 59 + ($refundMoney == null?0:$refundMoney.hashCode());
        Object $returnAmount = this.getReturnAmount();
        result = result * 59 + ($returnAmount == null?0:$returnAmount.hashCode());
        return result;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Hands out the stored list reference itself, so edits through it change this request's
     * equality and hash code.
     */
    public ArrayList<String> getReasonDesc() {
        return this.reasonDesc;
    }

    public String getRefundMoney() {
        return this.refundMoney;
    }

    public String getReturnAmount() {
        return this.returnAmount;
    }

    public AccountRefundApiRequest setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Stores the given list as is; the caller still holds it and can change it afterwards.
     */
    public AccountRefundApiRequest setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
        return this;
    }

    public AccountRefundApiRequest setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
        return this;
    }

    public AccountRefundApiRequest setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
        return this;
    }

    public String toString() {
        // Includes only this class's four fields; inherited state is not printed.
        return "AccountRefundApiRequest(token=" + this.getToken() + ", reasonDesc=" + this.getReasonDesc() + ", refundMoney=" + this.getRefundMoney() + ", returnAmount=" + this.getReturnAmount() + ")";
    }
}
