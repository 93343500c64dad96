/*
 * Lighter request header holder without token or client id. Its constructor calls
 * AutoWireHolder.wireRequestInfo, which fills version, system code, action, ticket and sys tag
 * from the same sources as BaseRequestInfo. Creating one before AutoWireHolder.init throws a
 * RuntimeException.
 */
package com.cytavel.networking.http.core;

import com.cytavel.networking.http.core.aware.ActionAware;
import com.cytavel.networking.http.core.aware.AutoWireHolder;
import com.cytavel.networking.http.core.aware.SysTagAware;
import com.cytavel.networking.http.core.aware.SystemCodeAware;
import com.cytavel.networking.http.core.aware.TicketAware;
import com.cytavel.networking.http.core.aware.VersionAware;

public class RequestInfo implements ActionAware, VersionAware, SystemCodeAware, SysTagAware, TicketAware {
    
    private String action;
    private String version;
    private String systemCode;
    /**
     * Stored as sysTag but exposed through get__sysTag and set__sysTag, the names SysTagAware
     * requires.
     */
    private String sysTag;
    private String ticket;
    
    public RequestInfo() {
        // Only the five fields of this class are filled; the token and client id wirers are not
        // called for it.
        AutoWireHolder.wireRequestInfo(this);
    }
    
    @Override
    public String getAction() {
        return action;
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
    public String getVersion() {
        return version;
    }
    
    @Override
    public String get__sysTag() {
        return sysTag;
    }
    
    @Override
    public void setAction(String action) {
        this.action = action;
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
    public void setVersion(String version) {
        this.version = version;
    }
    
    @Override
    public void set__sysTag(String sysTag) {
        this.sysTag = sysTag;
    }
}
