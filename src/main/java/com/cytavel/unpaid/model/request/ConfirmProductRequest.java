/*
 * Holds the fields of a product-confirmation request: business type, location codes, an id string,
 * a source number, product coupons and preferential decreases. The location codes are prefilled
 * from the location singleton when the object is built; the other fields stay null or zero until
 * the caller sets them.
 */
package com.cytavel.unpaid.model.request;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.unpaid.model.entity.CouponDetailBean;
import com.cytavel.unpaid.model.entity.DecreaseBean;

import java.util.List;

@ActionValue("com.fee.facade.confirmProduct")
public class ConfirmProductRequest extends BaseRequestInfo {

    public String businessType;
    /**
     * Both codes are read once, when the object is constructed, so a later location change is not
     * reflected unless setCityCode or setAdCode is called.
     */
    public String cityCode = LocationManager.getInstance().getCityCode();
    public String adCode = LocationManager.getInstance().getAdCode();
    public String guid;
    public int source;
    public List<CouponDetailBean> products;
    public List<DecreaseBean> preferentials;

    public String getAdCode() {
        return adCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getGuid() {
        return guid;
    }

    public List<DecreaseBean> getPreferentials() {
        return preferentials;
    }

    public List<CouponDetailBean> getProducts() {
        return products;
    }

    public int getSource() {
        return source;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list also show up in this
     * request.
     */
    public void setPreferentials(List<DecreaseBean> preferentials) {
        this.preferentials = preferentials;
    }

    public void setProducts(List<CouponDetailBean> products) {
        this.products = products;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
