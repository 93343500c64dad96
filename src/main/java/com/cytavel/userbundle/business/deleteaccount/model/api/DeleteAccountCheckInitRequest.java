/*
 * Request object for the deletion check-init call. It extends UserEmptyMustLoginApiRequest with
 * one boolean init flag under a fixed identifier string. Lombok adds chainable accessors and
 * equality that includes superclass state, and Jackson ignores unknown properties.
 */
package com.cytavel.userbundle.business.deleteaccount.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class DeleteAccountCheckInitRequest extends UserEmptyMustLoginApiRequest {

    private boolean init;

    public DeleteAccountCheckInitRequest() {
        super("user.account.deleteCheckInit");
    }
}
