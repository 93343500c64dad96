package com.cytavel.networking.http.core.aware;

public interface VersionAware {
    String getVersion();

    void setVersion(String value);
}
