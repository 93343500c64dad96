package com.cytavel.networking.http.core.aware;

public interface ClientIdAware {
    String getClientId();

    void setClientId(String value);
}
