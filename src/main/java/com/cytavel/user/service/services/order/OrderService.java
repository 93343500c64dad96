package com.cytavel.user.service.services.order;

/** The user module's service for the user's orders (unpaid orders); no caller asks it for more yet. */
public interface OrderService {
}
