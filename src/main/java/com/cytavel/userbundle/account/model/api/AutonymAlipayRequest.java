/*
 * Request for the user.certificate.aliCheck action, carrying code and systemCode; Lombok generates
 * chained setters, and unknown JSON fields are ignored.
 */
package com.cytavel.userbundle.account.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymAlipayRequest extends UserEmptyMustLoginApiRequest {
    private String code;
    private String systemCode;

    public AutonymAlipayRequest() {
        super("user.certificate.aliCheck");
    }

    /**
     * Overridden so the request reports this class's own systemCode field instead of the base
     * class's value.
     */
    @Override
    public String getSystemCode() {
        return systemCode;
    }
}
