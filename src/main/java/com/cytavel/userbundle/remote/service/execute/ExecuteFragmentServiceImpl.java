package com.cytavel.userbundle.remote.service.execute;

import com.cytavel.user.service.services.execute.ExecuteService;

/** The user module's screens service as UserServiceProvider hands it out; no caller asks it for more yet. */
public class ExecuteFragmentServiceImpl implements ExecuteService {
}
