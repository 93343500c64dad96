package com.cytavel.bundlelibrary.business.scancode.presenter.model;

import java.io.Serializable;

/**
 * How creating a ride order from a scanned or typed code ended: success, the business type of the
 * vehicle (2 electric) and whether the page should close. Goes back to the caller as an extra.
 */
public class CreateFinishResult implements Serializable {

    private final boolean success;
    private final int businessType;
    private final boolean finish;

    protected CreateFinishResult(boolean success, int businessType, boolean finish) {
        this.success = success;
        this.businessType = businessType;
        this.finish = finish;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isFinish() {
        return finish;
    }
}
