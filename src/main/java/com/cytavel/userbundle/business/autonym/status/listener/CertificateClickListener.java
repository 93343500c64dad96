/*
 * A callback for a chosen certificate type that receives its numeric value and info text.
 */
package com.cytavel.userbundle.business.autonym.status.listener;

public interface CertificateClickListener {
    void onCertificateClick(int value, String info);
}
