/*
 * Request for an account exchange under a fixed API name, carrying a code and optional area and
 * city codes. It extends a request type for logged-in users and declares ExchangeCardResult as its
 * response class. The setters return this so calls can be chained. equals and hashCode cover all
 * three fields plus the superclass state, while toString prints only the three fields.
 */
package com.cytavel.userbundle.business.exchange.model.api;

import com.cytavel.userbundle.business.exchange.model.entity.ExchangeCardResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips unknown properties when it reads this class instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeCardRequest extends UserMustLoginApiRequest<ExchangeCardResult> {
    private String code;

    private String adCode;

    private String cityCode;

    public ExchangeCardRequest() {
        // Every instance is sent under this same API name.
        super("user.account.exchange");
    }

    @Override
    public Class<ExchangeCardResult> getDataClazz() {
        return ExchangeCardResult.class;
    }

    public String getCode() {
        return code;
    }

    public ExchangeCardRequest setCode(String code) {
        this.code = code;
        return this;
    }


    public String getAdCode() {
        return adCode;
    }

    public ExchangeCardRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public ExchangeCardRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ExchangeCardRequest)) return false;
        final ExchangeCardRequest other = (ExchangeCardRequest) o;
        // Lets a subclass that overrides canEqual refuse equality, which keeps equals symmetric
        // across the hierarchy.
        if (!other.canEqual((Object) this)) return false;
        // The superclass state must match as well as the three fields below.
        if (!super.equals(o)) return false;
        final java.lang.Object this$code = this.getCode();
        final java.lang.Object other$code = other.getCode();
        // Two nulls count as equal; null and non-null differ.
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final java.lang.Object this$adCode = this.getAdCode();
        final java.lang.Object other$adCode = other.getAdCode();
        if (this$adCode == null ? other$adCode != null : !this$adCode.equals(other$adCode))
            return false;
        final java.lang.Object this$cityCode = this.getCityCode();
        final java.lang.Object other$cityCode = other.getCityCode();
        if (this$cityCode == null ? other$cityCode != null : !this$cityCode.equals(other$cityCode))
            return false;
        return true;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ExchangeCardRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Worked example with a superclass hash h and all three fields null: (h+59) is multiplied
        // by 59 three times, giving (h+59)*205379. Int overflow wraps silently, and equal objects
        // still get equal hashes.
        int result = super.hashCode() + PRIME;
        final java.lang.Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 0 : $code.hashCode());
        final java.lang.Object $adCode = this.getAdCode();
        result = result * PRIME + ($adCode == null ? 0 : $adCode.hashCode());
        final java.lang.Object $cityCode = this.getCityCode();
        result = result * PRIME + ($cityCode == null ? 0 : $cityCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Superclass fields are left out of this string.
        return "ExchangeCardRequest(code=" + this.getCode() + ", adCode=" + this.getAdCode() + ", cityCode=" + this.getCityCode() + ")";
    }
}
