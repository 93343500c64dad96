package com.cytavel.devicefingerprint.entity;

/**
 * One device fingerprint string.
 */
public class Fingerprint {

    private String fingerprint;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
