/*
 * Carries four strings (cityCode, adCode, code, systemCode) for a request whose API name is fixed
 * in the constructor and whose result class SignAndCertificationResult appears both as the
 * superclass type argument and in getDataClazz. equals tests identity, type, canEqual, the
 * superclass and then the four fields in declaration order, stopping at the first mismatch;
 * hashCode folds the same fields in the same order with multiplier 59. Every setter returns this,
 * so a request can be built in one chained expression, and Jackson skips unknown JSON properties.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SignAndCertificationRequest extends UserMustLoginApiRequest<SignAndCertificationResult> {
    private String cityCode;
    private String adCode;
    private String code;
    private String systemCode;

    public SignAndCertificationRequest() {
        super("user.account.signAndCertification");
    }

    public boolean equals(Object o) {
        // Same reference returns true without reading any field; null or a different type fails
        // the instanceof test that follows.
        if(o == this) {
            return true;
        } else if(!(o instanceof SignAndCertificationRequest)) {
            return false;
        } else {
            SignAndCertificationRequest other = (SignAndCertificationRequest)o;
            // Checking the other side's canEqual keeps equality symmetric if a subclass overrides
            // canEqual to accept only its own type.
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

                // The labelled block and the plain if/else form used for the other fields follow
                // one rule: both null match, one null fails, otherwise String.equals decides,
                // case-sensitively.
                codeMatches: {
                    Object this$code = this.getCode();
                    Object other$code = other.getCode();
                    if(this$code == null) {
                        if(other$code == null) {
                            break codeMatches;
                        }
                    } else if(this$code.equals(other$code)) {
                        break codeMatches;
                    }

                    return false;
                }

                Object this$systemCode = this.getSystemCode();
                Object other$systemCode = other.getSystemCode();
                if(this$systemCode == null) {
                    if(other$systemCode != null) {
                        return false;
                    }
                } else if(!this$systemCode.equals(other$systemCode)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof SignAndCertificationRequest;
    }

    public int hashCode() {
        // With super.hashCode() of 0 and all four fields null the steps are 59, 3481, 205379,
        // 12117361, 714924299; with real strings the products overflow and wrap, which still gives
        // the same hash for equal requests.
        int result = super.hashCode() + 59;
        Object $cityCode = this.getCityCode();
        result = result * 59 + ($cityCode == null?0:$cityCode.hashCode());
        Object $adCode = this.getAdCode();
        result = result * 59 + ($adCode == null?0:$adCode.hashCode());
        Object $code = this.getCode();
        result = result * 59 + ($code == null?0:$code.hashCode());
        Object $systemCode = this.getSystemCode();
        result = result * 59 + ($systemCode == null?0:$systemCode.hashCode());
        return result;
    }

    /**
     * The declared return type admits only SignAndCertificationResult.class, keeping this method
     * tied to the superclass type argument.
     */
    public Class<SignAndCertificationResult> getDataClazz() {
        return SignAndCertificationResult.class;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public String getCode() {
        return this.code;
    }

    public String getSystemCode() {
        return this.systemCode;
    }

    /**
     * Each setter returns this, so for example setCityCode(a).setAdCode(b).setCode(c) fills three
     * fields in one expression.
     */
    public SignAndCertificationRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public SignAndCertificationRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public SignAndCertificationRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public SignAndCertificationRequest setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public String toString() {
        // Prints all four field values, null as "null"; inherited state is not included.
        return "SignAndCertificationRequest(cityCode=" + this.getCityCode() + ", adCode=" + this.getAdCode() + ", code=" + this.getCode() + ", systemCode=" + this.getSystemCode() + ")";
    }
}
