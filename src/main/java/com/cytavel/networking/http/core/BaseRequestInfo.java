/*
 * Holds the shared request fields (action, version, token, client id, system code, ticket and sys
 * tag) behind the aware interfaces, so that a wiring helper can fill them. The constructor hands
 * the new object to AutoWireHolder.wireBaseRequestInfo. It gets version from the app version name
 * and system code from the configured channel. Sys tag comes from the base URL; token, ticket and
 * client id come from the device info provider. Action comes from an ActionValue annotation on the
 * concrete class. AutoWireHolder.init must already have run, or construction throws. Any setter
 * can overwrite a wired value afterwards.
 */
package com.cytavel.networking.http.core;

import com.cytavel.networking.http.core.aware.ActionAware;
import com.cytavel.networking.http.core.aware.AutoWireHolder;
import com.cytavel.networking.http.core.aware.ClientIdAware;
import com.cytavel.networking.http.core.aware.SysTagAware;
import com.cytavel.networking.http.core.aware.SystemCodeAware;
import com.cytavel.networking.http.core.aware.TicketAware;
import com.cytavel.networking.http.core.aware.TokenAware;
import com.cytavel.networking.http.core.aware.VersionAware;

public abstract class BaseRequestInfo implements ActionAware, VersionAware, ClientIdAware, SystemCodeAware, SysTagAware, TicketAware, TokenAware {
    
    private String action;
    private String version;
    /**
     * Only this class carries token and client id; RequestInfo has neither.
     */
    private String token;
    private String clientId;
    private String systemCode;
    private String ticket;
    private String __sysTag;
    
    public BaseRequestInfo() {
        // Runs inside the superclass constructor, before any subclass field initializers. A
        // subclass field declared with an initializer is therefore not yet set here. getClass()
        // still returns the subclass, so its annotation is the one read.
        AutoWireHolder.wireBaseRequestInfo(this);
    }
    
    @Override
    public String getAction() {
        return action;
    }
    
    @Override
    public String getClientId() {
        return clientId;
    }
    
    @Override
    public String getSystemCode() {
        return systemCode;
    }
    
    @Override
    public String getTicket() {
        return ticket;
    }
    
    @Override
    public String getToken() {
        return token;
    }
    
    @Override
    public String getVersion() {
        return version;
    }
    
    @Override
    public String get__sysTag() {
        return __sysTag;
    }
    
    @Override
    public void setAction(String action) {
        this.action = action;
    }
    
    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    @Override
    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
    
    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    
    @Override
    public void setToken(String token) {
        this.token = token;
    }
    
    @Override
    public void setVersion(String version) {
        this.version = version;
    }
    
    @Override
    public void set__sysTag(String sysTag) {
        this.__sysTag = sysTag;
    }
}
