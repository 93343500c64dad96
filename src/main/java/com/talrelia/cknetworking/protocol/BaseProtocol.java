package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One TCP packet: a 4-byte length of what follows, the 4-character command, a 4-byte sequence and
 * the command's content. Numbers are big-endian; a string is a 2-byte length and its UTF-8 bytes.
 */
public abstract class BaseProtocol {

    public static final int COMMAND_LEN = 4;
    public static final int HEADER_LEN = COMMAND_LEN + 4;
    private static final int MAX_STRING_LEN = 0xffff;

    protected int sequence;

    public abstract String getCommand();

    public abstract byte[] getContentData();

    /** Reads the content; returns the number of bytes read. */
    public abstract int parseBinary(byte[] binary) throws ProtocolException;

    /** True when the channel gives the packet the next sequence as it sends it. */
    public boolean isNeedGenSequenceAuto() {
        return false;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public byte[] toBytes() {
        byte[] content = getContentData();
        ByteArrayOutputStream out = new ByteArrayOutputStream(4 + HEADER_LEN + content.length);
        out.write(ByteUtil.intToBytes(HEADER_LEN + content.length), 0, 4);
        out.write(getCommand().getBytes(StandardCharsets.US_ASCII), 0, COMMAND_LEN);
        out.write(ByteUtil.intToBytes(sequence), 0, 4);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /** Checks a string field; one longer than its 2-byte length allows is refused. */
    protected static String checkString(String value) {
        if (value != null && value.getBytes(StandardCharsets.UTF_8).length > MAX_STRING_LEN) {
            throw new IllegalArgumentException("field longer than " + MAX_STRING_LEN + " bytes");
        }
        return value;
    }

    protected static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >>> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    protected static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(ByteUtil.intToBytes(value), 0, 4);
    }

    /** Reads a string at cursor[0] and moves the cursor past it. */
    protected static String readString(byte[] binary, int[] cursor) throws ProtocolException {
        int at = cursor[0];
        if (at + 2 > binary.length) {
            throw new ProtocolException("packet too short");
        }
        int len = ((binary[at] & 0xff) << 8) | (binary[at + 1] & 0xff);
        if (at + 2 + len > binary.length) {
            throw new ProtocolException("packet too short");
        }
        cursor[0] = at + 2 + len;
        return new String(binary, at + 2, len, StandardCharsets.UTF_8);
    }

    protected static int readInt(byte[] binary, int[] cursor) throws ProtocolException {
        if (cursor[0] + 4 > binary.length) {
            throw new ProtocolException("packet too short");
        }
        int value = ByteUtil.bytesToInt(binary, cursor[0]);
        cursor[0] += 4;
        return value;
    }

    /** The packet for a command read off the wire, empty until its content is parsed. */
    public static BaseProtocol forCommand(String command) throws ProtocolException {
        switch (command) {
            case "0001":
                return new RegisterProtocol();
            case "0002":
                return new HeartbeatProtocol();
            case "0003":
                return new NotificationProtocol();
            case "0004":
                return new ACKProtocol();
            case "0005":
                return new RegisterWithAppIDProtocol();
            case "0006":
                return new RequestProtocol();
            default:
                throw new ProtocolException("unknown command " + command);
        }
    }
}
