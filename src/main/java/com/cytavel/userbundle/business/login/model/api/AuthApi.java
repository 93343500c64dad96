/*
 * Request for the account auth-info method, with no parameters of its own; it reports AuthInfo as
 * its response data type.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.business.login.model.entity.AuthInfo;

public class AuthApi extends AbstractLoginApi<AuthInfo> {
    public AuthApi() {
        super("user.account.authInfo");
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof AuthApi;
    }

    /**
     * canEqual is checked from the other side so equality stays symmetric with subclasses; with no
     * own fields, the rest is left to the superclass.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthApi)) {
            return false;
        }
        if (!((AuthApi) o).canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<AuthInfo> getDataClazz() {
        return AuthInfo.class;
    }

    @Override
    public int hashCode() {
        // The constant 59 is added so the hash still differs from the superclass's own hash.
        return 59 + super.hashCode();
    }

    @Override
    public String toString() {
        return "AuthApi()";
    }
}
