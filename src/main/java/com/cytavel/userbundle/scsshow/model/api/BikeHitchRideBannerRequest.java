/*
 * Declares a login-required API request whose response data is bound to BikeHitchRideBannerInfor,
 * adding no fields of its own, so its equality and hash come from the superclass alone.
 */
package com.cytavel.userbundle.scsshow.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;
import com.cytavel.userbundle.scsshow.model.entity.BikeHitchRideBannerInfor;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BikeHitchRideBannerRequest extends UserMustLoginApiRequest<BikeHitchRideBannerInfor> {

    public BikeHitchRideBannerRequest() {
        // The string is handed to the superclass constructor unchanged; every instance carries the
        // same one.
        super("bike.activity.banner");
    }

    @Override
    public Class<BikeHitchRideBannerInfor> getDataClazz() {
        return BikeHitchRideBannerInfor.class;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BikeHitchRideBannerRequest)) {
            return false;
        }
        BikeHitchRideBannerRequest other = (BikeHitchRideBannerRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Equality depends only on the superclass state, after the canEqual check has run in both
        // directions.
        if (!super.equals(o)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: if the superclass hash is 10, the result is 69.
        return 59 + super.hashCode();
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof BikeHitchRideBannerRequest;
    }

    @Override
    public String toString() {
        return "BikeHitchRideBannerRequest()";
    }
}
