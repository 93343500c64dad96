/*
 * Request for times card packages, configured by chaining setters for city code, ad code and
 * platform, and typed to TimesCardGoodsData responses. Equality includes the base request's
 * fields, while toString lists only this class's three fields.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.api;

import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoodsData;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString
public class TimesCardPkgRequest extends UserMustLoginApiRequest<TimesCardGoodsData> {

    /**
     * Values for platform; a request whose platform is never set keeps the int default 0, which is
     * PLATFORM_ALL.
     */
    public final static int PLATFORM_ALL = 0;
    public final static int PLATFORM_ZFB = 1;

    @Getter
    private String cityCode;
    @Getter
    private String adCode;
    @Getter
    private int platform; //支持平台（0：全端，1：支付宝小程序）

    public TimesCardPkgRequest() {
        super("user.timescard.package");
    }

    /**
     * Setters return this so calls chain, e.g. new
     * TimesCardPkgRequest().setCityCode(c).setPlatform(PLATFORM_ZFB).
     */
    public TimesCardPkgRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public TimesCardPkgRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }
    public TimesCardPkgRequest setPlatform(int platform) {
        this.platform = platform;
        return this;
    }


    /**
     * Reports TimesCardGoodsData, the type the base class is parameterized with.
     */
    @Override
    public Class<TimesCardGoodsData> getDataClazz() {
        return TimesCardGoodsData.class;
    }
}
