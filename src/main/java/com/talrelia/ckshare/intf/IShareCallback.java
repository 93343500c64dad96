package com.talrelia.ckshare.intf;

/** The result of one share: the platform type and 0 for success, else an error code. */
public interface IShareCallback {
    void callback(int type, int code);
}
