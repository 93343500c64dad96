/*
 * Carries a query for unpaid orders and recommendations: a flag, selected ids, a lifeCollection
 * string, and the device's city code, ad code and coordinates. Every location value is captured
 * from the location singleton when the object is built, and each can be overwritten through its
 * public field or setter.
 */
package com.cytavel.unpaid.model.request;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.unpaid.model.entity.SelectIdsBean;

import java.util.List;

@ActionValue("com.fee.facade.queryUnPaidOrdersAndRecommend")
public class PayedAndRecommondRequest extends BaseRequestInfo {

    /**
     * Defaults to 0 unless set.
     */
    public int flag;
    public List<SelectIdsBean> selectIds;
    public String lifeCollection;
    public String cityCode = com.cytavel.mapbundle.LocationManager.getInstance().getCityCode();
    public String adCode = com.cytavel.mapbundle.LocationManager.getInstance().getAdCode();
    /**
     * Each coordinate calls getCurrentLatLng separately and turns the double into text with
     * String.valueOf; for example, a longitude of 116.4 becomes "116.4". The setters take already
     * formatted strings.
     */
    public String lon = String.valueOf(LocationManager.getInstance().getCurrentLatLng().longitude);
    public String lat = String.valueOf(LocationManager.getInstance().getCurrentLatLng().latitude);

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getFlag() {
        return flag;
    }

    public String getLat() {
        return lat;
    }

    public String getLifeCollection() {
        return lifeCollection;
    }

    public String getLon() {
        return lon;
    }

    public List<SelectIdsBean> getSelectIds() {
        return selectIds;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLifeCollection(String lifeCollection) {
        this.lifeCollection = lifeCollection;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Keeps the given list reference, not a copy.
     */
    public void setSelectIds(List<SelectIdsBean> selectIds) {
        this.selectIds = selectIds;
    }
}
