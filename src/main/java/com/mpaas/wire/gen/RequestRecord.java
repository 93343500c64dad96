/*
 * Describes a request record as a protobuf message: a required id, flag and timestamp, a repeated
 * list of RecordItem entries, and optional message, enabled and retry fields. setFieldValue,
 * reached through fillTagValue, stores each decoded tag and passes the list through
 * immutableCopyOf. The copy constructor takes the list through copyOf and assigns the other values
 * directly. equals and hashCode span all seven fields.
 */
package com.mpaas.wire.gen;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class RequestRecord extends Message {

    public static final String DEFAULT_MESSAGE = "";
    public static final Integer DEFAULT_ID = 0;
    public static final Boolean DEFAULT_FLAG = false;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    /**
     * DEFAULT_ITEMS is an empty list, but like the other defaults it is never assigned, so items
     * starts as null.
     */
    public static final List<RecordItem> DEFAULT_ITEMS = Collections.emptyList();
    public static final Boolean DEFAULT_ENABLED = false;
    public static final Boolean DEFAULT_RETRY = false;
    public static final int TAG_ID = 1;
    public static final int TAG_FLAG = 2;
    public static final int TAG_TIMESTAMP = 3;
    public static final int TAG_ITEMS = 4;
    public static final int TAG_MESSAGE = 5;
    public static final int TAG_ENABLED = 6;
    public static final int TAG_RETRY = 7;

    @ProtoField(tag = TAG_ID, type = Datatype.INT32, label = Label.REQUIRED)
    public Integer id;

    @ProtoField(tag = TAG_FLAG, type = Datatype.BOOL, label = Label.REQUIRED)
    public Boolean flag;

    @ProtoField(tag = TAG_TIMESTAMP, type = Datatype.INT64, label = Label.REQUIRED)
    public Long timestamp;

    /**
     * items is the only REPEATED field and is held as a List.
     */
    @ProtoField(tag = TAG_ITEMS, label = Label.REPEATED)
    public List<RecordItem> items;

    @ProtoField(tag = TAG_MESSAGE, type = Datatype.STRING)
    public String message;

    @ProtoField(tag = TAG_ENABLED, type = Datatype.BOOL)
    public Boolean enabled;

    @ProtoField(tag = TAG_RETRY, type = Datatype.BOOL)
    public Boolean retry;
    
    public RequestRecord() {
    }
    
    public RequestRecord(RequestRecord builder) {
        super(builder);
        if (builder == null) {
            return;
        }
        id = builder.id;
        flag = builder.flag;
        timestamp = builder.timestamp;
        items = copyOf(builder.items);
        message = builder.message;
        enabled = builder.enabled;
        retry = builder.retry;
    }
    
    /**
     * There is no default branch, but an unknown tag still falls through the switch and changes
     * nothing. The list value is cast to a raw List before immutableCopyOf.
     */
    public final RequestRecord setFieldValue(int tag, Object value) {
        switch(tag) {
            case TAG_ID: this.id = (Integer) value; break;
            case TAG_FLAG: this.flag = (Boolean) value; break;
            case TAG_TIMESTAMP: this.timestamp = (Long) value; break;
            case TAG_ITEMS: this.items = immutableCopyOf((List) value); break;
            case TAG_MESSAGE: this.message = (String) value; break;
            case TAG_ENABLED: this.enabled = (Boolean) value; break;
            case TAG_RETRY: this.retry = (Boolean) value; break;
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
        if (!(other instanceof RequestRecord)) return false;
        RequestRecord o = (RequestRecord) other;
        return equals(id, o.id)
                && equals(flag, o.flag)
                && equals(timestamp, o.timestamp)
                && equals(items, o.items)
                && equals(message, o.message)
                && equals(enabled, o.enabled)
                && equals(retry, o.retry);
    }

    /**
     * A null items list contributes 1 instead of 0, so an all-null record steps through 0, 0, 0,
     * 1, 37, 1369 and 50653 and caches 50653. A record whose hash comes out as 0 is recomputed on
     * each call.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (flag != null ? flag.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (items != null ? items.hashCode() : 1);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (enabled != null ? enabled.hashCode() : 0);
            result = result * 37 + (retry != null ? retry.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
