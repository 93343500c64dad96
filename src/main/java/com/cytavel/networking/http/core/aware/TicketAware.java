package com.cytavel.networking.http.core.aware;

public interface TicketAware {
    String getTicket();

    void setTicket(String value);
}
