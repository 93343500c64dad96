/*
 * Builds a UserMustLoginApiRequest under the name user.timescard.myCard with the same platform,
 * city code and ad code parameters, declaring MyTimesCardInfoList as the type of its response
 * data.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.api;

import com.cytavel.userbundle.business.ridecard.myridecard.model.entity.MyTimesCardInfoList;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MyTimesCardRequest extends UserMustLoginApiRequest<MyTimesCardInfoList> {

    /**
     * Stays 0 unless setPlatform changes it.
     */
    private int platform = 0;
    private String cityCode;
    private String adCode;

    public MyTimesCardRequest() {
        super("user.timescard.myCard");
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof MyTimesCardRequest;
    }

    /**
     * Returns this so the setters chain, e.g. new
     * MyTimesCardRequest().setPlatform(1).setCityCode(code); Lombok does not add its own setter
     * under a name already taken.
     */
    public MyTimesCardRequest setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public MyTimesCardRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public MyTimesCardRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    @Override
    public Class<MyTimesCardInfoList> getDataClazz() {
        return MyTimesCardInfoList.class;
    }
}
