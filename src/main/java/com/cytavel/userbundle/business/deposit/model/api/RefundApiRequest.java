/*
 * A request holding a token and a list of reason strings, with its API name fixed in the
 * constructor and RefundResult given both as the superclass type argument and by getDataClazz.
 * equals checks reference identity, type, canEqual and superclass equality before the two fields,
 * and hashCode folds the same fields in the same order, so the two stay consistent.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.RefundResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class RefundApiRequest extends UserMustLoginApiRequest<RefundResult> {
    private String token;
    private ArrayList<String> reasonDesc;

    public RefundApiRequest() {
        super("user.deposit.refund");
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof RefundApiRequest)) {
            return false;
        } else {
            RefundApiRequest other = (RefundApiRequest)o;
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                // Inherited state must match too; a mismatch there returns before token and
                // reasonDesc are read.
                return false;
            } else {
                Object this$token = this.getToken();
                Object other$token = other.getToken();
                if(this$token == null) {
                    if(other$token != null) {
                        return false;
                    }
                } else if(!this$token.equals(other$token)) {
                    return false;
                }

                // ArrayList.equals compares size and elements in order, so ["a","b"] and ["b","a"]
                // are unequal.
                Object this$reasonDesc = this.getReasonDesc();
                Object other$reasonDesc = other.getReasonDesc();
                if(this$reasonDesc == null) {
                    if(other$reasonDesc != null) {
                        return false;
                    }
                } else if(!this$reasonDesc.equals(other$reasonDesc)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof RefundApiRequest;
    }

    public int hashCode() {
        // With super.hashCode() of 0, token "x" (hash 120) and reasonDesc null the steps are 59,
        // 59 * 59 + 120 = 3601, then 3601 * 59 = 212459.
        int result = super.hashCode() + 59;
        Object $token = this.getToken();
        result = result * 59 + ($token == null?0:$token.hashCode());
        Object $reasonDesc = this.getReasonDesc();
        result = result * 59 + ($reasonDesc == null?0:$reasonDesc.hashCode());
        return result;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Returns the stored list reference, not a copy, so edits through it change equality and the
     * hash code.
     */
    public ArrayList<String> getReasonDesc() {
        return this.reasonDesc;
    }

    public Class<RefundResult> getDataClazz() {
        return RefundResult.class;
    }

    public RefundApiRequest setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Keeps the caller's list; changes the caller makes to it later appear in this request.
     */
    public RefundApiRequest setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
        return this;
    }

    public String toString() {
        return "RefundApiRequest(token=" + this.getToken() + ", reasonDesc=" + this.getReasonDesc() + ")";
    }
}
