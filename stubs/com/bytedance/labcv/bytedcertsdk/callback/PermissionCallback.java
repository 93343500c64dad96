// Stand-in for the Volcengine (BytedCert) face SDK's permission callback: the answer to a permission request.
package com.bytedance.labcv.bytedcertsdk.callback;

public interface PermissionCallback {
    void allow();

    void deny();
}
