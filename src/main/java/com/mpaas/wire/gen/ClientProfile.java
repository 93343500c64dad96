/*
 * Holds a client profile as a Wire protobuf message. Each public field carries a ProtoField tag,
 * wire type and label, and the TAG_ constants tie those annotations to setFieldValue. Values
 * arrive one field at a time through fillTagValue, which routes each tag to setFieldValue, or all
 * together through the copy constructor. equals and hashCode cover all six fields in tag order,
 * and hashCode caches its result in the inherited hashCode field.
 */
package com.mpaas.wire.gen;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class ClientProfile extends Message {

    /**
     * The defaults are not assigned to the fields, which stay null until set;
     * DEFAULT_SESSION_START reuses DEFAULT_TIMESTAMP's 0L.
     */
    public static final String DEFAULT_DEVICE_ID = "";
    public static final String DEFAULT_APP_VERSION = "";
    public static final String DEFAULT_OS_VERSION = "";
    public static final Integer DEFAULT_PLATFORM = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final Long DEFAULT_SESSION_START = DEFAULT_TIMESTAMP;
    public static final int TAG_PLATFORM = 1;
    public static final int TAG_DEVICE_ID = 2;
    public static final int TAG_TIMESTAMP = 3;
    public static final int TAG_SESSION_START = 4;
    public static final int TAG_APP_VERSION = 5;
    public static final int TAG_OS_VERSION = 6;

    /**
     * platform, deviceId and timestamp are labelled REQUIRED, but nothing in this class checks
     * that they are set.
     */
    @ProtoField(tag = TAG_PLATFORM, type = Datatype.INT32, label = Label.REQUIRED)
    public Integer platform;

    @ProtoField(tag = TAG_DEVICE_ID, type = Datatype.STRING, label = Label.REQUIRED)
    public String deviceId;

    @ProtoField(tag = TAG_TIMESTAMP, type = Datatype.INT64, label = Label.REQUIRED)
    public Long timestamp;

    @ProtoField(tag = TAG_SESSION_START, type = Datatype.INT64)
    public Long sessionStart;

    @ProtoField(tag = TAG_APP_VERSION, type = Datatype.STRING)
    public String appVersion;

    @ProtoField(tag = TAG_OS_VERSION, type = Datatype.STRING)
    public String osVersion;

    public ClientProfile() {
    }

    /**
     * Copies each field reference from builder after the base constructor runs; a null builder
     * leaves every field null.
     */
    public ClientProfile(ClientProfile builder) {
        super(builder);
        if (builder == null) {
            return;
        }
        platform = builder.platform;
        deviceId = builder.deviceId;
        timestamp = builder.timestamp;
        sessionStart = builder.sessionStart;
        appVersion = builder.appVersion;
        osVersion = builder.osVersion;
    }

    /**
     * Casts value to the field's type, so a value of the wrong type throws ClassCastException. An
     * unknown tag changes nothing, and this is returned for chaining.
     */
    public final ClientProfile setFieldValue(int tag, Object value) {
        switch(tag) {
            case TAG_PLATFORM: this.platform = (Integer) value; break;
            case TAG_DEVICE_ID: this.deviceId = (String) value; break;
            case TAG_TIMESTAMP: this.timestamp = (Long) value; break;
            case TAG_SESSION_START: this.sessionStart = (Long) value; break;
            case TAG_APP_VERSION: this.appVersion = (String) value; break;
            case TAG_OS_VERSION: this.osVersion = (String) value; break;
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
        if (!(other instanceof ClientProfile)) return false;
        ClientProfile o = (ClientProfile) other;
        return equals(platform, o.platform)
                && equals(deviceId, o.deviceId)
                && equals(timestamp, o.timestamp)
                && equals(sessionStart, o.sessionStart)
                && equals(appVersion, o.appVersion)
                && equals(osVersion, o.osVersion);
    }

    /**
     * A cached value of 0 means not yet computed, so field changes after the first call are not
     * reflected, and a profile whose hash really is 0 is recomputed every time. Platform 1 with
     * the rest null gives 1, then 37, 1369, 50653, 1874161 and 69343957.
     */
    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = platform != null ? platform.hashCode() : 0;
            result = result * 37 + (deviceId != null ? deviceId.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (sessionStart != null ? sessionStart.hashCode() : 0);
            result = result * 37 + (appVersion != null ? appVersion.hashCode() : 0);
            result = result * 37 + (osVersion != null ? osVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
