// Stand-in for MobTech's one-click login SDK (com.mob.secverify), which no registry serves: the
// pre-check result, holding the masked phone number.
package com.mob.secverify.pure.entity;

public class PreVerifyResult {

    private final String securityPhone;

    public PreVerifyResult(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
