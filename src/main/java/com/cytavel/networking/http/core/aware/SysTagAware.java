package com.cytavel.networking.http.core.aware;

public interface SysTagAware {
    String get__sysTag();

    void set__sysTag(String value);
}
