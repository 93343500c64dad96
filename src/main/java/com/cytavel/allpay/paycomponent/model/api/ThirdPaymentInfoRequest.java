/*
 * Request for the getPaymentInfo action value, carrying user, business type, serial number and
 * third code; Lombok generates accessors, equals and hashCode that include the superclass.
 */
package com.cytavel.allpay.paycomponent.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("com.alphapay.paymentOrder.getPaymentInfo")
public class ThirdPaymentInfoRequest extends BaseRequestInfo {

    private String userNewId;
    private String businessType;
    private String serialNumber;
    private String thirdCode;

    /**
     * Lombok's generated equals calls canEqual, so equality holds only between instances of this
     * class.
     */
    public boolean canEqual(Object o) {
        return o instanceof ThirdPaymentInfoRequest;
    }
}
