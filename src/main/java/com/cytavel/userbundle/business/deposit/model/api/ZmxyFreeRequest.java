/*
 * Holds four strings (autoRefund, code, adCode, cityCode) for a request whose API name is fixed in
 * the constructor and whose result class ZmxyResult is both the superclass type argument and
 * getDataClazz's value. Equality goes identity, type, canEqual, superclass, then the four fields
 * in declaration order; hashCode mixes the same fields the same way, so equal requests get equal
 * hashes. Setters chain by returning this.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.ZmxyResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ZmxyFreeRequest extends UserMustLoginApiRequest<ZmxyResult> {
    /**
     * autoRefund is held as a String, so equals and hashCode compare it as exact, case-sensitive
     * text.
     */
    private String autoRefund;
    private String code;
    private String adCode;
    private String cityCode;

    public ZmxyFreeRequest() {
        super("user.account.appAplyZmxyFree");
    }

    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof ZmxyFreeRequest)) {
            return false;
        } else {
            ZmxyFreeRequest other = (ZmxyFreeRequest)o;
            // Asking the other object's canEqual keeps the result symmetric when a subclass
            // narrows canEqual.
            if(!other.canEqual(this)) {
                return false;
            } else if(!super.equals(o)) {
                return false;
            } else {
                Object this$autoRefund = this.getAutoRefund();
                Object other$autoRefund = other.getAutoRefund();
                if(this$autoRefund == null) {
                    if(other$autoRefund != null) {
                        return false;
                    }
                } else if(!this$autoRefund.equals(other$autoRefund)) {
                    return false;
                }

                // A break out of the labelled block means code matched; falling through to return
                // false means one side is null and the other not, or the texts differ.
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

                Object this$adCode = this.getAdCode();
                Object other$adCode = other.getAdCode();
                if(this$adCode == null) {
                    if(other$adCode != null) {
                        return false;
                    }
                } else if(!this$adCode.equals(other$adCode)) {
                    return false;
                }

                Object this$cityCode = this.getCityCode();
                Object other$cityCode = other.getCityCode();
                if(this$cityCode == null) {
                    if(other$cityCode != null) {
                        return false;
                    }
                } else if(!this$cityCode.equals(other$cityCode)) {
                    return false;
                }

                return true;
            }
        }
    }

    public boolean canEqual(Object other) {
        return other instanceof ZmxyFreeRequest;
    }

    public int hashCode() {
        // With super.hashCode() of 0, autoRefund "1" (hash 49) and the rest null the steps are 59,
        // 3530, 208270, 12287930, 724987870.
        int result = super.hashCode() + 59;
        Object $autoRefund = this.getAutoRefund();
        result = result * 59 + ($autoRefund == null?0:$autoRefund.hashCode());
        Object $code = this.getCode();
        result = result * 59 + ($code == null?0:$code.hashCode());
        Object $adCode = this.getAdCode();
        result = result * 59 + ($adCode == null?0:$adCode.hashCode());
        Object $cityCode = this.getCityCode();
        result = result * 59 + ($cityCode == null?0:$cityCode.hashCode());
        return result;
    }

    /**
     * The declared return type admits only ZmxyResult.class, so this stays tied to the superclass
     * type argument.
     */
    public Class<ZmxyResult> getDataClazz() {
        return ZmxyResult.class;
    }

    public String getAutoRefund() {
        return this.autoRefund;
    }

    public String getCode() {
        return this.code;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    /**
     * Returning this lets calls chain, as in new ZmxyFreeRequest().setCode(c).setCityCode(x).
     */
    public ZmxyFreeRequest setAutoRefund(String autoRefund) {
        this.autoRefund = autoRefund;
        return this;
    }

    public ZmxyFreeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public ZmxyFreeRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public ZmxyFreeRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    /**
     * Prints only this class's four fields, null as "null"; inherited state is left out.
     */
    public String toString() {
        return "ZmxyFreeRequest(autoRefund=" + this.getAutoRefund() + ", code=" + this.getCode() + ", adCode=" + this.getAdCode() + ", cityCode=" + this.getCityCode() + ")";
    }
}
