// Stand-in for the Volcengine (BytedCert) face SDK's constants: the error codes its screens end with.
package com.bytedance.labcv.bytedcertsdk.constants;

public class FaceLiveConstants {

    /** One way a face check can end: its code and message. */
    public static final class ErrorInfo {
        public static final ErrorInfo NO_CAMERA_PERMISSION = new ErrorInfo(-1003, "相机权限未开启");
        /** No liveness engine on this device. */
        public static final ErrorInfo UNSUPPORTED = new ErrorInfo(-1000, "当前设备不支持活体检测");

        public final int code;
        public final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
