package com.cytavel.user.service;

import com.cytavel.router.Router;

/** Finds the user module's services; null until the user module has registered them. */
public final class UserServiceLocator {

    private UserServiceLocator() {
    }

    public static UserServices getUserServices() {
        return Router.getNamedService(UserServices.class, "USERModuleServiceImplKey");
    }
}
