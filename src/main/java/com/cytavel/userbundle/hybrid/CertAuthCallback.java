/*
 * Single-method hook that CertAuthCallbackInstance.invoke runs to deliver a finished certification
 * result.
 */
package com.cytavel.userbundle.hybrid;

/**
 * 业务实现
 */
public interface CertAuthCallback {
    void invoke();
}
