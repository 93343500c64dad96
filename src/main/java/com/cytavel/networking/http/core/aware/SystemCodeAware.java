package com.cytavel.networking.http.core.aware;

public interface SystemCodeAware {
    String getSystemCode();

    void setSystemCode(String value);
}
