/*
 * Carries an error as a protobuf message with a required code and time and an optional message. It
 * is filled tag by tag through fillTagValue and setFieldValue, or from another instance through
 * the copy constructor.
 */
package com.mpaas.wire.gen;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class ErrorDetail extends Message {

    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_CODE = 0;
    public static final Long DEFAULT_TIME = 0L;
    public static final int TAG_CODE = 1;
    public static final int TAG_TIME = 2;
    public static final int TAG_MESSAGE = 3;

    /**
     * code and time are REQUIRED by annotation only; both constructors can leave them null.
     */
    @ProtoField(tag = TAG_CODE, type = Datatype.INT32, label = Label.REQUIRED)
    public Integer code;

    @ProtoField(tag = TAG_TIME, type = Datatype.INT64, label = Label.REQUIRED)
    public Long time;

    @ProtoField(tag = TAG_MESSAGE, type = Datatype.STRING)
    public String message;
    
    public ErrorDetail() {
    }
    
    public ErrorDetail(ErrorDetail builder) {
        super(builder);
        if (builder == null) {
            return;
        }
        code = builder.code;
        time = builder.time;
        message = builder.message;
    }

    /**
     * Tags other than 1 to 3 are ignored, and a value of the wrong type fails its cast.
     */
    public final ErrorDetail setFieldValue(int tag, Object value) {
        switch(tag) {
            case TAG_CODE: this.code = (Integer) value; break;
            case TAG_TIME: this.time = (Long) value; break;
            case TAG_MESSAGE: this.message = (String) value; break;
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
        if (!(other instanceof ErrorDetail)) return false;
        ErrorDetail o = (ErrorDetail) other;
        return equals(code, o.code)
                && equals(time, o.time)
                && equals(message, o.message);
    }

    /**
     * For code 1 with time and message null, the steps give 1, then 37, then 1369, which is
     * cached. A cached 0 is treated as not yet computed.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
