package com.cytavel.platform.scan.internal.manual.model.entity;

/**
 * The server's check of a typed vehicle number: whether it is valid (status), the vehicle's type,
 * and whether the vehicle is reported missing.
 */
public class CheckBikeNo {

    private boolean status;
    private int bikeType;
    private boolean missBike;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getBikeType() {
        return bikeType;
    }

    public void setBikeType(int bikeType) {
        this.bikeType = bikeType;
    }

    public boolean isMissBike() {
        return missBike;
    }

    public void setMissBike(boolean missBike) {
        this.missBike = missBike;
    }
}
