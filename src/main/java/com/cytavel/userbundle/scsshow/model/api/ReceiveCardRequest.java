/*
 * Declares a login-required request with no typed response data, carrying one int,
 * receiveCardType, which is settable through a chained setter. Equality and hash combine the
 * superclass state with that field.
 */
package com.cytavel.userbundle.scsshow.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveCardRequest extends UserEmptyMustLoginApiRequest {
    /**
     * Defaults to 0 until setReceiveCardType is called; nothing here limits its range.
     */
    private int receiveCardType;

    public ReceiveCardRequest() {
        super("user.deposit.receiveCard");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ReceiveCardRequest)) {
            return false;
        }
        ReceiveCardRequest other = (ReceiveCardRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (getReceiveCardType() != other.getReceiveCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: superclass hash 10 and type 2 give (59 + 10) * 59 + 2 = 4073.
        int result = 59 + super.hashCode();
        result = result * 59 + getReceiveCardType();
        return result;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ReceiveCardRequest;
    }

    @Override
    public String toString() {
        return "ReceiveCardRequest(receiveCardType=" + getReceiveCardType() + ")";
    }

    public int getReceiveCardType() {
        return receiveCardType;
    }

    /**
     * Returns this so a caller can set the field in the same expression that builds the request.
     */
    public ReceiveCardRequest setReceiveCardType(int receiveCardType) {
        this.receiveCardType = receiveCardType;
        return this;
    }
}
