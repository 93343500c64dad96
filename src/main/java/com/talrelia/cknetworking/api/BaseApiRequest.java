package com.talrelia.cknetworking.api;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Body of a gateway HTTP request: the action it calls and the client version, plus whatever
 * fields a subclass adds. {@link #getResponseClazz()} names the type its reply is read into.
 */
public abstract class BaseApiRequest<Response extends BaseApiResponse> {

    private String action;

    private String version;

    public BaseApiRequest(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonIgnore
    public abstract Class<Response> getResponseClazz();

    protected boolean canEqual(Object o) {
        return o instanceof BaseApiRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseApiRequest)) {
            return false;
        }
        BaseApiRequest<?> other = (BaseApiRequest<?>) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return (action == null ? other.action == null : action.equals(other.action))
                && (version == null ? other.version == null : version.equals(other.version));
    }

    @Override
    public int hashCode() {
        int result = 59 + (action == null ? 0 : action.hashCode());
        return result * 59 + (version == null ? 0 : version.hashCode());
    }
}
