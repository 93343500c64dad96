package com.cytavel.userbundle.remote.service.ridescore;

import com.cytavel.user.service.services.score.UserScoreService;

/** The user module's ride-score service as UserServiceProvider hands it out; no caller asks it for more yet. */
public class RideScoreServiceImpl implements UserScoreService {
}
