/*
 * Builds a UserMustLoginApiRequest under the name user.monthcard.getMyCard that carries platform,
 * city code and ad code, and declares MyRideCardInfo as the type of its response data.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.api;

import com.cytavel.userbundle.business.ridecard.myridecard.model.entity.MyRideCardInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MyRideCardRequest extends UserMustLoginApiRequest<MyRideCardInfo> {

    private int platform = 0;
    private String cityCode;
    private String adCode;

    public MyRideCardRequest() {
        super("user.monthcard.getMyCard");
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof MyRideCardRequest;
    }

    /**
     * These setters return this so calls can be chained; Lombok does not generate a setter whose
     * name is already taken.
     */
    public MyRideCardRequest setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public MyRideCardRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public MyRideCardRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    @Override
    public Class<MyRideCardInfo> getDataClazz() {
        return MyRideCardInfo.class;
    }
}
