/*
 * Receives the result of a kernel download: success, or failure with an error code and message.
 */
package com.mpaas.myweb.dynamic.mriver.a;

public interface KernelDownloadListener {

    void onSuccess();

    void onFailure(int errorCode, String message);

}
