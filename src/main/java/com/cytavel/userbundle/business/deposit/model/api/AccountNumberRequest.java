/*
 * Holds the data of a request (an account, a name, an int type and a list of reason strings) and
 * gives it value semantics: equals and hashCode cover the inherited state plus all four fields.
 * Every setter returns the same instance, so a request can be built in one chained expression. The
 * class annotation makes Jackson skip JSON properties it does not know instead of failing on them,
 * and the constructor fixes the API name string for every instance.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class AccountNumberRequest extends UserEmptyMustLoginApiRequest {
    private String account;
    private String name;
    /**
     * type starts at 1 rather than the int default of 0, so an instance that never calls setType
     * compares and hashes as type 1.
     */
    private int type = 1;
    private ArrayList<String> reasonDesc;

    public AccountNumberRequest() {
        super("user.deposit.manRefund");
    }

    /**
     * Fields are checked in declaration order and the first mismatch returns false; two nulls
     * count as equal, but null against a value does not.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof AccountNumberRequest)) {
            return false;
        } else {
            AccountNumberRequest other = (AccountNumberRequest)o;
            // Asking the other object's canEqual keeps the test symmetric: a subclass that narrows
            // canEqual refuses a plain instance whichever side equals is called on.
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                // Leaving the labelled block with break means the field matched; falling out of it
                // reaches return false.
                accountMatches: {
                    Object this$account = this.getAccount();
                    Object other$account = other.getAccount();
                    if(this$account == null) {
                        if(other$account == null) {
                            break accountMatches;
                        }
                    } else if(this$account.equals(other$account)) {
                        break accountMatches;
                    }

                    return false;
                }

                nameMatches: {
                    Object this$name = this.getName();
                    Object other$name = other.getName();
                    if(this$name == null) {
                        if(other$name == null) {
                            break nameMatches;
                        }
                    } else if(this$name.equals(other$name)) {
                        break nameMatches;
                    }

                    return false;
                }

                // type is a primitive, so it is compared by value with != instead of equals.
                if(this.getType() != other.getType()) {
                    return false;
                } else {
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
    }

    public boolean canEqual(Object other) {
        return other instanceof AccountNumberRequest;
    }

    public int hashCode() {
        // Starts from the inherited hash plus 59, then for each field multiplies by 59 and adds
        // that field's hash, null adding 0, and int overflow wraps silently. With super.hashCode()
        // of 0, all objects null and type 1 the steps are 59, 3481, 205379, 12117362, 714924358.
        int result = super.hashCode() + 59;
        Object $account = this.getAccount();
        result = result * 59 + ($account == null?0:$account.hashCode());
        Object $name = this.getName();
        result = result * 59 + ($name == null?0:$name.hashCode());
        result = result * 59 + this.getType();
        Object $reasonDesc = this.getReasonDesc();
        result = result * 59 + ($reasonDesc == null?0:$reasonDesc.hashCode());
        return result;
    }

    public String getAccount() {
        return this.account;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this request's
     * equality and hash code.
     */
    public ArrayList<String> getReasonDesc() {
        return this.reasonDesc;
    }

    public AccountNumberRequest setAccount(String account) {
        this.account = account;
        return this;
    }

    public AccountNumberRequest setName(String name) {
        this.name = name;
        return this;
    }

    public AccountNumberRequest setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up in
     * this request.
     */
    public AccountNumberRequest setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
        return this;
    }

    /**
     * Prints only this class's four fields, with null shown as "null"; inherited state is left
     * out.
     */
    public String toString() {
        return "AccountNumberRequest(account=" + this.getAccount() + ", name=" + this.getName() + ", type=" + this.getType() + ", reasonDesc=" + this.getReasonDesc() + ")";
    }
}
