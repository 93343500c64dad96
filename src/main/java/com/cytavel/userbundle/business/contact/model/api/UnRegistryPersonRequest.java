/*
 * Describes the request for the "user.invite.getUnregistryPerson" call, which sends a token and a
 * list of contacts. The reply type, UnRegistryPersonResult, appears both as the generic argument
 * and in getDataClazz.
 */
package com.cytavel.userbundle.business.contact.model.api;

import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.model.entity.UnRegistryPersonResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class UnRegistryPersonRequest extends UserMustLoginApiRequest<UnRegistryPersonResult> {

    public UnRegistryPersonRequest(){
        super("user.invite.getUnregistryPerson");
    }

    private List<ContactInfo> phones;

    private String token;

    /**
     * The class literal is returned explicitly because the generic type argument is erased at
     * runtime and cannot be read from the instance.
     */
    @Override
    public Class<UnRegistryPersonResult> getDataClazz() {
        return UnRegistryPersonResult.class;
    }
}
