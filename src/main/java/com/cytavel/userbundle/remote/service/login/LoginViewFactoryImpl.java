package com.cytavel.userbundle.remote.service.login;

import com.cytavel.user.service.services.view.ViewService;

/** The user module's login-view service as UserServiceProvider hands it out; no caller asks it for more yet. */
public class LoginViewFactoryImpl implements ViewService {
}
