/*
 * Login-required request whose API name is supplied by the caller and whose response is parsed
 * into PreOrderModel; it carries city and area codes plus its own systemCode field, Lombok's
 * setters return the request for chaining, and unknown JSON properties are ignored.
 */
package com.cytavel.userbundle.pay.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.experimental.Accessors;

@Deprecated
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class PreOrderRequest extends UserMustLoginApiRequest<PreOrderModel> {

    public String cityCode;
    public String adCode;
    @Setter
    public String systemCode = "62";
    public PreOrderRequest(String apiName) {
        super(apiName);
    }



    @Override
    public Class<PreOrderModel> getDataClazz() {
        return PreOrderModel.class;
    }
}
