package com.cytavel.bundlelibrary.business.scancode.manual.model.api;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Asks the server about a typed bike number (user.ride.bikeInfo) with the user's city and area:
 * whether it is valid, the bike's type and whether it is reported missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckBikeNoRequest extends MustLoginApiRequest<CheckBikeNo> {

    private String bikeNo;
    private String cityCode;
    private String adCode;

    public CheckBikeNoRequest(String apiUrl) {
        super("user.ride.bikeInfo", null);
        this.apiUrl = apiUrl;
    }

    @JsonIgnore
    @Override
    public Class<CheckBikeNo> getDataClazz() {
        return CheckBikeNo.class;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public CheckBikeNoRequest setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public CheckBikeNoRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getAdCode() {
        return adCode;
    }

    public CheckBikeNoRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }
}
