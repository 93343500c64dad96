/*
 * Represents session data as a protobuf message with a required code and accessToken and an
 * optional expireTime and extra. Fields are filled through fillTagValue, which forwards to
 * setFieldValue, or copied from another instance by the copy constructor. equals and hashCode
 * cover all four fields in tag order.
 */
package com.mpaas.wire.gen;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class SessionInfo extends Message {

    public static final String DEFAULT_ACCESS_TOKEN = "";
    public static final String DEFAULT_EXTRA = "";
    public static final Integer DEFAULT_CODE = 0;
    public static final Long DEFAULT_EXPIRE_TIME = 0L;
    public static final int TAG_CODE = 1;
    public static final int TAG_EXPIRE_TIME = 2;
    public static final int TAG_ACCESS_TOKEN = 3;

    /**
     * code and accessToken are REQUIRED only in the annotation; no code here enforces it.
     */
    @ProtoField(tag = TAG_CODE, type = Datatype.INT32, label = Label.REQUIRED)
    public Integer code;

    @ProtoField(tag = TAG_EXPIRE_TIME, type = Datatype.INT64)
    public Long expireTime;

    @ProtoField(tag = TAG_ACCESS_TOKEN, type = Datatype.STRING, label = Label.REQUIRED)
    public String accessToken;
    /**
     * Although it is declared among the fields, TAG_EXTRA is the fourth tag and is handled like
     * the other three in every method below.
     */
    public static final int TAG_EXTRA = 4;

    @ProtoField(tag = TAG_EXTRA, type = Datatype.STRING)
    public String extra;

    public SessionInfo() {
    }

    /**
     * A null builder leaves all four fields null.
     */
    public SessionInfo(SessionInfo builder) {
        super(builder);
        if (builder == null) {
            return;
        }
        code = builder.code;
        expireTime = builder.expireTime;
        accessToken = builder.accessToken;
        extra = builder.extra;
    }

    public final SessionInfo setFieldValue(int tag, Object value) {
        switch(tag) {
            case TAG_CODE: this.code = (Integer) value; break;
            case TAG_EXPIRE_TIME: this.expireTime = (Long) value; break;
            case TAG_ACCESS_TOKEN: this.accessToken = (String) value; break;
            case TAG_EXTRA: this.extra = (String) value; break;
            default: break;
        }
        return this;
    }

    @Override
    public final Message fillTagValue(int tag, Object value) {
        return setFieldValue(tag, value);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SessionInfo)) return false;
        SessionInfo o = (SessionInfo) other;
        return equals(code, o.code)
                && equals(expireTime, o.expireTime)
                && equals(accessToken, o.accessToken)
                && equals(extra, o.extra);
    }

    /**
     * Uses the same multiply-by-37 scheme: code 1 with the other fields null gives 1, 37, 1369 and
     * 50653. The result is cached, with 0 meaning uncomputed, so later field changes do not update
     * it.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (expireTime != null ? expireTime.hashCode() : 0);
            result = result * 37 + (accessToken != null ? accessToken.hashCode() : 0);
            result = result * 37 + (extra != null ? extra.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
