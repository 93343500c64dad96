package com.cytavel.userbundle.remote.service.unpaid;

import com.cytavel.user.service.services.order.OrderService;

/** The user module's orders service as UserServiceProvider hands it out; no caller asks it for more yet. */
public class UnpaidServiceImpl implements OrderService {
}
