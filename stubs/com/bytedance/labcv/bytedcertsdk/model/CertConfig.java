// Stand-in for the Volcengine (BytedCert) face SDK's CertConfig: whether to verify and whether a reference photo is used.
package com.bytedance.labcv.bytedcertsdk.model;

public class CertConfig {
    public final boolean needVerify;
    public final boolean refSource;

    public CertConfig(boolean needVerify, boolean refSource) {
        this.needVerify = needVerify;
        this.refSource = refSource;
    }
}
