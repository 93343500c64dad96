/*
 * Request body for the user.account.validateMobile call, which needs a logged-in user and carries
 * one mobile number. Jackson ignores unknown JSON properties when reading it. Equality and hashing
 * combine the parent's state with the mobile field.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ChangeMobileValidateRequest extends UserEmptyMustLoginApiRequest {
    private String mobile;

    public ChangeMobileValidateRequest() {
        super("user.account.validateMobile");
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * Returns this so calls can be chained while the request is built.
     */
    public ChangeMobileValidateRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String toString() {
        return "ChangeMobileValidateRequest(mobile=" + this.getMobile() + ")";
    }

    @Override
    public boolean canEqual(Object other) {
        // equals asks the other object to accept this one, so a subclass that narrows this check
        // will not compare equal to a plain instance.
        return other instanceof ChangeMobileValidateRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ChangeMobileValidateRequest)) {
            return false;
        } else {
            ChangeMobileValidateRequest other = (ChangeMobileValidateRequest) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                // Leaving the block by break means the mobiles match, either both null or equal
                // strings; falling through to the return means they differ.
                compareMobile:
                {
                    String mobile = this.getMobile();
                    String mobile2 = other.getMobile();
                    if (mobile == null) {
                        if (mobile2 == null) {
                            break compareMobile;
                        }
                    } else if (mobile.equals(mobile2)) {
                        break compareMobile;
                    }

                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts from the parent hash plus 59, then folds in the mobile; a null mobile adds 0, so
        // two requests with equal parents and null mobiles hash alike.
        int result = super.hashCode() + 59;
        String mobile = this.getMobile();
        result = result * 59 + (mobile == null ? 0 : mobile.hashCode());
        return result;
    }
}
