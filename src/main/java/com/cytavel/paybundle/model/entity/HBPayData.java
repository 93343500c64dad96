package com.cytavel.paybundle.model.entity;

import java.util.HashMap;

/**
 * What a page asks to pay: amount, business type, pay type, extra params, and optionally the
 * address and action of the pay config request.
 */
public class HBPayData {
    private String amount;
    private String businessType;
    private int payType;
    private String apiAddress;
    private String actionName;
    private HashMap<String, Object> otherParams;

    public String getAmount() {
        return amount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public String getActionName() {
        return actionName;
    }

    public HashMap<String, Object> getOtherParams() {
        return otherParams;
    }
}
