package com.cytavel.user.service.services.execute;

/** The user module's service for the user module's screens run for other modules; no caller asks it for more yet. */
public interface ExecuteService {
}
