/*
 * Holds the four string parameters of a request whose remote action key is fixed by the class
 * annotation. The constructor fills all four fields at once, and each field also has a plain
 * getter and setter on top of what the base request type provides.
 */
package com.rentatix.sinan.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

/**
 * The action key is bound to the class itself, so every instance of this request carries the same
 * action key.
 */
@ActionValue(value = "user.anti.fatigue.info")
public class CheckAntiFatigueInfoReq extends BaseRequestInfo {

    /**
     * 业务域ID
     */
    private String businessDomainId;

    /**
     * 事件key
     */
    private String eventKey;

    /**
     * 城市id
     */
    private String cityCode;

    /**
     * 客户端定位，省市县行政编码
     */
    private String adCode;

    /**
     * No argument is checked, so null or empty values go into the fields as given.
     */
    public CheckAntiFatigueInfoReq(String businessDomainId, String eventKey, String cityCode, String adCode) {
        this.businessDomainId = businessDomainId;
        this.eventKey = eventKey;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getBusinessDomainId() {
        return businessDomainId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setBusinessDomainId(String businessDomainId) {
        this.businessDomainId = businessDomainId;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

}
