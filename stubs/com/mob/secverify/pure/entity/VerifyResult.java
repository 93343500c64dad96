// Stand-in for MobTech's one-click login SDK (com.mob.secverify), which no registry serves: the login
// token result, which the app's server exchanges for the phone number.
package com.mob.secverify.pure.entity;

public class VerifyResult {

    private final String token;
    private final String opToken;
    private final String operator;

    public VerifyResult(String token, String opToken, String operator) {
        this.token = token;
        this.opToken = opToken;
        this.operator = operator;
    }

    public String getToken() {
        return token;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getOperator() {
        return operator;
    }
}
