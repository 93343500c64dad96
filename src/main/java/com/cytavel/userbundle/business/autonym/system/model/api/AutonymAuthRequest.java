/*
 * Request for the user.auth.account.authInfo endpoint, whose response data is read as AuthInfo.
 */
package com.cytavel.userbundle.business.autonym.system.model.api;

import com.cytavel.userbundle.business.login.model.entity.AuthInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Lombok adds getters, setters that return this for chaining, and equals/hashCode that include the
 * superclass fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class AutonymAuthRequest extends UserMustLoginApiRequest<AuthInfo> {

    /**
     * A value for scope. scope has no default here, so it stays null unless a caller sets it.
     */
    public static final String SCOPE_SFC = "sfc";

    public String scope;

    public AutonymAuthRequest() {
        super("user.auth.account.authInfo");
    }

    @Override
    public Class<AuthInfo> getDataClazz() {
        return AuthInfo.class;
    }
}
