package com.cytavel.user.service.services.score;

/** The user module's service for the user's ride score; no caller asks it for more yet. */
public interface UserScoreService {
}
