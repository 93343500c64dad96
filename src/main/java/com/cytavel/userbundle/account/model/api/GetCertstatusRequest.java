/*
 * Request for the user.platfrom.certstatus action; getDataClazz tells the base request to read the
 * response data as CertstatusInfo.
 */
package com.cytavel.userbundle.account.model.api;

import com.cytavel.userbundle.account.model.entity.CertstatusInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCertstatusRequest extends UserMustLoginApiRequest<CertstatusInfo> {

    public GetCertstatusRequest() {
        super("user.platfrom.certstatus");
    }

    @Override
    public Class<CertstatusInfo> getDataClazz() {
        return CertstatusInfo.class;
    }

    /**
     * Fixed at true for every instance, with no field or setter to change it.
     */
    @Override
    public boolean isHasForce() {
        return true;
    }
}
