package com.cytavel.bundlelibrary.share.base.model.entity;

/** A finished ride to share: which ride, when, and on what kind of vehicle. */
public class RideSharePro extends SharePro {

    private String rideGuid;
    private long createTime;
    private String bikeType;

    public String getRideGuid() {
        return rideGuid;
    }

    public void setRideGuid(String rideGuid) {
        this.rideGuid = rideGuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBikeType() {
        return bikeType;
    }

    public void setBikeType(String bikeType) {
        this.bikeType = bikeType;
    }
}
