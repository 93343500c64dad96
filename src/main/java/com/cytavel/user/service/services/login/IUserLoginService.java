package com.cytavel.user.service.services.login;

/** The user module's service for the user module's login; no caller asks it for more yet. */
public interface IUserLoginService {
}
