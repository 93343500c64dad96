/*
 * Login-required request to the user.deposit.configInfo API, whose response is parsed into
 * PayConfigData; Lombok generates accessors for businessType, and its setters return the request
 * so calls can be chained.
 */
package com.cytavel.userbundle.pay.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;
import com.cytavel.userbundle.pay.model.entity.PayConfigData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class PayConfigRequest extends UserMustLoginApiRequest<PayConfigData> {

    private String businessType;

    public PayConfigRequest() {
        super("user.deposit.configInfo");
    }

    @Override
    public Class<PayConfigData> getDataClazz() {
        return PayConfigData.class;
    }
}
