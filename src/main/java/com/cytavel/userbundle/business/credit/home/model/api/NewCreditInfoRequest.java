/*
 * Defines a logged-in API request for the user's total credit points. The constructor fixes the
 * method name "user.creditpoint.getTotalPoint", and getDataClazz names NewCreditInfo as the
 * response data type.
 */
package com.cytavel.userbundle.business.credit.home.model.api;

import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@Data
@EqualsAndHashCode(callSuper = true)
public class NewCreditInfoRequest extends UserMustLoginApiRequest<NewCreditInfo> {
    public NewCreditInfoRequest() {
        super("user.creditpoint.getTotalPoint");
    }

    @Override
    public Class<NewCreditInfo> getDataClazz() {
        return NewCreditInfo.class;
    }
}
