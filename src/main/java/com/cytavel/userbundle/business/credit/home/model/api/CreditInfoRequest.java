/*
 * Defines a logged-in API request for the user's credit info. The constructor fixes the method
 * name "user.credit.info", and getDataClazz names CreditInfoResult as the type of the response
 * data.
 */
package com.cytavel.userbundle.business.credit.home.model.api;

import com.cytavel.userbundle.business.credit.home.model.entity.CreditInfoResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@Data
@EqualsAndHashCode(callSuper = true)
public class CreditInfoRequest extends UserMustLoginApiRequest<CreditInfoResult> {
    public CreditInfoRequest() {
        super("user.credit.info");
    }

    @Override
    public Class<CreditInfoResult> getDataClazz() {
        return CreditInfoResult.class;
    }
}
