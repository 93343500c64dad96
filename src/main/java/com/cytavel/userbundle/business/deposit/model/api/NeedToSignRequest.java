/*
 * A request carrying a city code and an area code string, with its API name fixed in the
 * constructor and NeedToSignResult named both as the superclass type argument and in getDataClazz.
 * equals first asks the superclass, then compares cityCode and adCode, each null matching only
 * null; hashCode mixes the same values in the same order, so equal requests hash alike.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.NeedToSignResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class NeedToSignRequest extends UserMustLoginApiRequest<NeedToSignResult> {
    private String cityCode;
    private String adCode;

    public NeedToSignRequest() {
        super("user.account.needToSign");
    }

    /**
     * Equal objects must produce equal hashes, so a field added to this comparison has to be added
     * to hashCode as well.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof NeedToSignRequest)) {
            return false;
        } else {
            NeedToSignRequest other = (NeedToSignRequest)o;
            // Asking the other object's canEqual keeps the result the same whichever side equals
            // is called on, even when a subclass narrows canEqual.
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                Object this$cityCode = this.getCityCode();
                Object other$cityCode = other.getCityCode();
                if(this$cityCode == null) {
                    if(other$cityCode != null) {
                        return false;
                    }
                } else if(!this$cityCode.equals(other$cityCode)) {
                    return false;
                }

                Object this$adCode = this.getAdCode();
                Object other$adCode = other.getAdCode();
                if(this$adCode == null) {
                    if(other$adCode != null) {
                        return false;
                    }
                } else if(!this$adCode.equals(other$adCode)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof NeedToSignRequest;
    }

    public int hashCode() {
        // With super.hashCode() of 0 and both codes null the result is 59 * 59 * 59 = 205379.
        int result = super.hashCode() + 59;
        Object $cityCode = this.getCityCode();
        result = result * 59 + ($cityCode == null?0:$cityCode.hashCode());
        Object $adCode = this.getAdCode();
        result = result * 59 + ($adCode == null?0:$adCode.hashCode());
        return result;
    }

    /**
     * The declared return type admits only NeedToSignResult.class, which ties this method to the
     * superclass type argument.
     */
    public Class<NeedToSignResult> getDataClazz() {
        return NeedToSignResult.class;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public NeedToSignRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public NeedToSignRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * Only the two codes are printed; inherited state is left out.
     */
    public String toString() {
        return "NeedToSignRequest(cityCode=" + this.getCityCode() + ", adCode=" + this.getAdCode() + ")";
    }
}
