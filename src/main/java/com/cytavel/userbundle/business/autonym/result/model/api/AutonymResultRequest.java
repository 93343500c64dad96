/*
 * Defines the certificate-status request: it hands the name "user.certificate.status" to its base
 * class and reports AutonymResult as its data class, matching its type argument. Lombok's equality
 * includes the base class fields, and Jackson skips unknown JSON properties.
 */
package com.cytavel.userbundle.business.autonym.result.model.api;

import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymResultRequest extends UserMustLoginApiRequest<AutonymResult> {

    public AutonymResultRequest() {
        super("user.certificate.status");
    }

    @Override
    public Class<AutonymResult> getDataClazz() {
        return AutonymResult.class;
    }
}
