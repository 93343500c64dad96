/*
 * Request for the user.certificate.sysCheck action, carrying a name and cardId with
 * Lombok-generated chained setters; equality also compares the base request's fields.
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
public class AutonymRequest extends UserEmptyMustLoginApiRequest {

    private String name, cardId;

    public AutonymRequest(){
        super("user.certificate.sysCheck");
    }
}
