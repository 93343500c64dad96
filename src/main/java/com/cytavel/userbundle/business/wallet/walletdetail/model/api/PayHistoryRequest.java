/*
 * Describes a paged request for the user's payment history under the name "user.deposit.detail",
 * with the response data read as PayHistoryInfo. setLimit, setOffset and setToken each return the
 * same request, so callers can chain them. equals and hashCode combine limit, offset and token
 * with the superclass's own equality and hash.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api;

import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryRequest extends UserMustLoginApiRequest<PayHistoryInfo> {
    private int limit;
    private int offset;
    private String token;

    public PayHistoryRequest() {
        super("user.deposit.detail");
    }

    public PayHistoryRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public PayHistoryRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public Class<PayHistoryInfo> getDataClazz() {
        return PayHistoryInfo.class;
    }

    @Override
    public PayHistoryRequest setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayHistoryRequest)) return false;
        final PayHistoryRequest other = (PayHistoryRequest) o;
        // The canEqual handshake keeps equality symmetric when a subclass narrows what it equals.
        if (!other.canEqual((Object) this)) return false;
        // The parent's state must also match, so two requests with the same limit, offset and
        // token can still differ.
        if (!super.equals(o)) return false;
        if (this.getLimit() != other.getLimit()) return false;
        if (this.getOffset() != other.getOffset()) return false;
        final Object this$token = this.getToken();
        final Object other$token = other.getToken();
        if (this$token == null ? other$token != null : !this$token.equals(other$token)) return false;
        return true;
    }

    @Override
    public boolean canEqual(final Object other) {
        return other instanceof PayHistoryRequest;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // super.hashCode is folded in first, so requests that are equal under equals, parent state
        // included, produce the same hash.
        result = result * 59 + super.hashCode();
        result = result * 59 + this.getLimit();
        result = result * 59 + this.getOffset();
        final Object $token = this.getToken();
        result = result * 59 + ($token == null ? 0 : $token.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PayHistoryRequest(limit=" + this.getLimit() + ", offset=" + this.getOffset() + ", token=" + this.getToken() + ")";
    }

    @Override
    public String getToken() {
        return token;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
