/*
 * A request whose only own field is a guid string, with its API name fixed in the constructor and
 * FreeDepositCardRuleInfo given both as the superclass type argument and by getDataClazz. equals
 * and hashCode add the guid to the inherited state, and a null guid equals only another null guid.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.FreeDepositCardRuleInfo;
import com.cytavel.userbundle.netapi.UserApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class FreeDepositCardRuleRequest extends UserApiRequest<FreeDepositCardRuleInfo> {
    private String guid;

    public FreeDepositCardRuleRequest() {
        super("user.guide.getFAQByGuid");
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof FreeDepositCardRuleRequest)) {
            return false;
        } else {
            FreeDepositCardRuleRequest other = (FreeDepositCardRuleRequest)o;
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                Object this$guid = this.getGuid();
                Object other$guid = other.getGuid();
                if(this$guid == null) {
                    if(other$guid != null) {
                        return false;
                    }
                } else if(!this$guid.equals(other$guid)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof FreeDepositCardRuleRequest;
    }

    public int hashCode() {
        // With a null guid the result is (super.hashCode() + 59) * 59, for example 3481 when the
        // superclass returns 0.
        int result = super.hashCode() + 59;
        Object $guid = this.getGuid();
        result = result * 59 + ($guid == null?0:$guid.hashCode());
        return result;
    }

    public String getGuid() {
        return this.guid;
    }

    public FreeDepositCardRuleRequest setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    /**
     * The declared return type Class<FreeDepositCardRuleInfo> accepts only
     * FreeDepositCardRuleInfo.class, so this stays in step with the superclass type argument;
     * changing one means changing the other.
     */
    public Class<FreeDepositCardRuleInfo> getDataClazz() {
        return FreeDepositCardRuleInfo.class;
    }

    public String toString() {
        return "FreeDepositCardRuleRequest(guid=" + this.getGuid() + ")";
    }
}
