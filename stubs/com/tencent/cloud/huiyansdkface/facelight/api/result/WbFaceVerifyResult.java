// Stand-in for the Tencent Cloud (WBCloud) face SDK's WbFaceVerifyResult: pass or fail, the simple-mode
// data of a pass, the error of a fail.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final SimpleModeResult simpleModeResult;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, SimpleModeResult simpleModeResult, WbFaceError error) {
        this.success = success;
        this.simpleModeResult = simpleModeResult;
        this.error = error;
    }

    public boolean isSuccess() { return success; }
    public SimpleModeResult getSimpleModeResult() { return simpleModeResult; }
    public WbFaceError getError() { return error; }

    public static class SimpleModeResult {
        private String userImageString;
        private String encryptAESKey;
        private String identifyStr;
        private String userVideoString;
        private String userEncryptKey;

        public String getUserImageString() { return userImageString; }
        public String getEncryptAESKey() { return encryptAESKey; }
        public String getIdentifyStr() { return identifyStr; }
        public String getUserVideoString() { return userVideoString; }
        public String getUserEncryptKey() { return userEncryptKey; }
    }
}
