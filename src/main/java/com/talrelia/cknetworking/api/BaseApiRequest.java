package com.talrelia.cknetworking.api;

/**
 * A gateway request: the action it calls, and the response type its answer is read as.
 */
public abstract class BaseApiRequest<Response extends BaseApiResponse> {

    private String action;

    public BaseApiRequest(String action) {
        this.action = action;
    }

    public abstract Class<Response> getResponseClazz();

    public String getAction() {
        return action;
    }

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
        return action == null ? other.action == null : action.equals(other.action);
    }

    @Override
    public int hashCode() {
        return 59 + (action == null ? 43 : action.hashCode());
    }
}
