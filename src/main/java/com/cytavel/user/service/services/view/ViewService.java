package com.cytavel.user.service.services.view;

/** The user module's service for views the user module builds for other modules (the login views); no caller asks it for more yet. */
public interface ViewService {
}
