package com.cytavel.userbundle.netapi;

/**
 * A must-login user request whose answer carries no data its caller reads: the answer's data,
 * whatever it holds, is taken as a plain object.
 */
public abstract class UserEmptyMustLoginApiRequest extends UserMustLoginApiRequest<Object> {

    public UserEmptyMustLoginApiRequest(String apiName) {
        super(apiName);
    }

    @Override
    public Class<Object> getDataClazz() {
        return Object.class;
    }
}
