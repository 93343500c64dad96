package com.cytavel.networking.http.core.aware;

public interface TokenAware {
    String getToken();

    void setToken(String value);
}
