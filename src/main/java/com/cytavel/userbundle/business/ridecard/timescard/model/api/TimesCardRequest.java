/*
 * Request for times card info, shaped like the package request but constructed with the
 * user.timescard.info string and typed to TimesCardData. Equality includes base fields, while
 * toString covers only cityCode, adCode and platform.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.api;

import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardData;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString
public class TimesCardRequest extends UserMustLoginApiRequest<TimesCardData> {
    @Getter
    private String cityCode;
    @Getter
    private String adCode;
    /**
     * Left unset this stays 0, the all-platform value named in the comment.
     */
    @Getter
    private int platform; //支持平台（0：全端，1：支付宝小程序）

    public TimesCardRequest() {
        super("user.timescard.info");
    }

    /**
     * Each setter returns this so configuration chains in one expression.
     */
    public TimesCardRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public TimesCardRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }
    public TimesCardRequest setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    @Override
    public Class<TimesCardData> getDataClazz() {
        return TimesCardData.class;
    }
}
