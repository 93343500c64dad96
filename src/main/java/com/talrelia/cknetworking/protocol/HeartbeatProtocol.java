package com.talrelia.cknetworking.protocol;

/**
 * Heartbeat with command "0002" and no content; keeps an idle connection open.
 */
public class HeartbeatProtocol extends BaseProtocol {

    @Override
    public boolean isNeedGenSequenceAuto() {
        return true;
    }

    @Override
    public String getCommand() {
        return "0002";
    }

    @Override
    public byte[] getContentData() {
        return new byte[0];
    }

    @Override
    public int parseBinary(byte[] binary) {
        return 0;
    }
}
