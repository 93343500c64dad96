/*
 * Defines a protobuf message with six optional fields: an integer type, four strings and a
 * ByteString payload. Decoded values come in through fillTagValue, which delegates to
 * setFieldValue keyed by the TAG_ constants, while the copy constructor takes over all fields from
 * another packet. equals and hashCode both walk the fields in tag order, and the hash is cached
 * once computed.
 */
package com.mpaas.wire.gen;

import com.mpaas.thirdparty.okio.ByteString;
import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class DataPacket extends Message {

    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_SOURCE = "";
    public static final String DEFAULT_TARGET = "";
    public static final String DEFAULT_CHECKSUM = "";
    public static final Integer DEFAULT_TYPE = 0;
    /**
     * The defaults are not applied to the fields, which stay null until set; the payload default
     * is the empty ByteString rather than null.
     */
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;
    public static final int TAG_TYPE = 1;
    public static final int TAG_NAME = 2;
    public static final int TAG_SOURCE = 3;
    public static final int TAG_TARGET = 4;
    public static final int TAG_PAYLOAD = 5;
    public static final int TAG_CHECKSUM = 6;

    /**
     * No field carries a label, so all six are optional.
     */
    @ProtoField(tag = TAG_TYPE, type = Datatype.INT32)
    public Integer type;

    @ProtoField(tag = TAG_NAME, type = Datatype.STRING)
    public String name;

    @ProtoField(tag = TAG_SOURCE, type = Datatype.STRING)
    public String source;

    @ProtoField(tag = TAG_TARGET, type = Datatype.STRING)
    public String target;

    @ProtoField(tag = TAG_PAYLOAD, type = Datatype.BYTES)
    public ByteString payload;

    @ProtoField(tag = TAG_CHECKSUM, type = Datatype.STRING)
    public String checksum;

    public DataPacket() {
    }

    /**
     * A null builder yields a packet with every field null; otherwise each field reference,
     * payload included, is assigned over unchanged.
     */
    public DataPacket(DataPacket builder) {
        super(builder);
        if (builder == null) {
            return;
        }
        type = builder.type;
        name = builder.name;
        source = builder.source;
        target = builder.target;
        payload = builder.payload;
        checksum = builder.checksum;
    }

    /**
     * An unmatched tag changes nothing, and a value of the wrong class fails its cast.
     */
    public final DataPacket setFieldValue(int tag, Object value) {
        switch(tag) {
            case TAG_TYPE: this.type = (Integer) value; break;
            case TAG_NAME: this.name = (String) value; break;
            case TAG_SOURCE: this.source = (String) value; break;
            case TAG_TARGET: this.target = (String) value; break;
            case TAG_PAYLOAD: this.payload = (ByteString) value; break;
            case TAG_CHECKSUM: this.checksum = (String) value; break;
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
        if (!(other instanceof DataPacket)) return false;
        DataPacket o = (DataPacket) other;
        return equals(type, o.type)
                && equals(name, o.name)
                && equals(source, o.source)
                && equals(target, o.target)
                && equals(payload, o.payload)
                && equals(checksum, o.checksum);
    }

    /**
     * Built as result times 37 plus each field's hash, with 0 for null, and stored in hashCode,
     * where 0 counts as not yet computed. An all-null packet hashes to 0 and is therefore
     * recomputed on every call.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (target != null ? target.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            result = result * 37 + (checksum != null ? checksum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
