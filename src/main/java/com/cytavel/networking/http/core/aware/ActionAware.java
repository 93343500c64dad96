package com.cytavel.networking.http.core.aware;

public interface ActionAware {
    String getAction();

    void setAction(String value);
}
