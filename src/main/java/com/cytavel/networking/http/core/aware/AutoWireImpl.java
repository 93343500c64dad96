/*
 * Fills the aware-interface fields of request objects. Version is read once from the Context at
 * construction and reused. System code, sys tag, ticket, token and client id are read from
 * NetworkManager.INSTANCE's config on every call, so they reflect the config at the moment a
 * request object is wired. wireRequestInfo and wireBase call fixed lists of wirers. wireObject
 * chooses wirers by instanceof, so an object implementing any subset of the interfaces gets just
 * those fields.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import com.cytavel.networking.util.AppInfoUtil;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.cytavel.networking.http.core.NetworkManager;
import com.cytavel.networking.http.core.RequestInfo;

class AutoWireImpl {

    private final String version;

    public AutoWireImpl(Context context) {
        version = AppInfoUtil.getVersionName(context);
    }

    public void wireRequestInfo(RequestInfo request) {
        wireVersion(request);
        wireSystemCode(request);
        wireAction(request);
        wireTicket(request);
        wireSysTag(request);
    }

    public void wireAction(ActionAware request) {
        // Reads the annotation from the runtime class. If it is absent, action is left untouched,
        // which is null for a freshly built request.
        ActionValue action = request.getClass().getAnnotation(ActionValue.class);
        if(action != null) {
            request.setAction(action.value());
        }
    }

    public void wireVersion(VersionAware versionAware) {
        versionAware.setVersion(version);
    }

    public void wireClientId(ClientIdAware clientIdAware) {
        // Client id, ticket and token all come from the config's device info provider, read at
        // wiring time rather than cached.
        clientIdAware.setClientId(NetworkManager.INSTANCE.getConfig().getDeviceInfoProvider().getClientId());
    }


    public void wireSystemCode(SystemCodeAware systemCodeAware) {
        systemCodeAware.setSystemCode(NetworkManager.INSTANCE.getConfig().getChannel());
    }

    public void wireSysTag(SysTagAware sysTagAware) {
        // The sys tag carries the configured base URL.
        sysTagAware.set__sysTag(NetworkManager.INSTANCE.getConfig().getBaseUrl());
    }

    public void wireTicket(TicketAware ticketAware) {
        ticketAware.setTicket(NetworkManager.INSTANCE.getConfig().getDeviceInfoProvider().getTicket());
    }

    public void wireToken(TokenAware token) {
        token.setToken(NetworkManager.INSTANCE.getConfig().getDeviceInfoProvider().getToken());
    }

    public void wireBase(BaseRequestInfo info) {
        wireVersion(info);
        wireSystemCode(info);
        wireAction(info);
        wireToken(info);
        wireTicket(info);
        wireClientId(info);
        wireSysTag(info);
    }

    /**
     * Each wirer writes a different setter, so the order of these checks does not change the
     * result. An object implementing none of the interfaces is left as it was.
     */
    public void wireObject(Object obj) {
        if (obj instanceof SystemCodeAware) {
            wireSystemCode((SystemCodeAware) obj);
        }

        if (obj instanceof VersionAware) {
            wireVersion((VersionAware) obj);
        }

        if (obj instanceof ActionAware) {
            wireAction((ActionAware) obj);
        }

        if (obj instanceof TokenAware) {
            wireToken((TokenAware) obj);
        }

        if (obj instanceof TicketAware) {
            wireTicket((TicketAware) obj);
        }

        if (obj instanceof ClientIdAware) {
            wireClientId((ClientIdAware) obj);
        }

        if (obj instanceof SysTagAware) {
            wireSysTag((SysTagAware) obj);
        }
    }
    
}
