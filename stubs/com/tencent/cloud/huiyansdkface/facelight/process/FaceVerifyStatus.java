// Stand-in for the Tencent Cloud (WBCloud) face SDK's FaceVerifyStatus: the verify modes.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { ACT, NUM, REFLECTION, GRADE }
}
