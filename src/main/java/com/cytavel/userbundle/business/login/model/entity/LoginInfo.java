/*
 * Bean that carries a login result, and the verification data sent with it, between the server and
 * the app. Jackson fills it through the getters and setters and ignores unknown properties.
 * Several of its flags are stored as strings or ints rather than booleans, and callers compare
 * them against the constants declared here. isUserFirstLogin is the one derived value.
 */
package com.cytavel.userbundle.business.login.model.entity;

import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 登录信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfo extends UserEntityVerify implements Serializable {
    /**
     * Stored as strings, so zmxyFreeResult must be compared with equals, not ==.
     */
    public static final String ZMXY_FREE_RESULT_FAIL = "-1";
    public static final String ZMXY_FREE_RESULT_NO = "0";
    public static final String ZMXY_FREE_RESULT_SUCCESS = "1";
    /**
     * 第一次登录
     */
    public static final int TYPE_LOGIN_FIRST = 1;
    /**
     * 不是第一次登录
     */
    public static final int TYPE_LOGIN_NOTFIRST = 0;
    //是否第一次登录
    private int firstLogin;
    //手机号
    private String mobile;
    //校验码
    private String checkSn;
    //验证码
    private String verifyCode;
    //验证方式
    private String verifyType;
    //被占用的uid
    private String occupiedUid;
    private String token;
    // 登录后返回的uid
    private String currentUid;
    // 用户 ID
    private String userNewId;
    // 加密 uid
    private String encryptUid;
    // 登录后返回的ticket
    private String ticket;
    //登录方式
    private int loginType = 0;
    //微信登录的一个ID
    private String unionId;
    //是否需要绑定手机号
    private String needRebindMobile;
    //支付宝手机号
    private String aliMobile;
    //支付宝用户信息token
    private String aliPayUserInfoToken;
    //微信信息token
    private String wechatInfoToken;
    //芝麻信用免租金结果，取值见 ZMXY_FREE_RESULT_*
    private String zmxyFreeResult;
    private String guid;
    private String key;

    public String getAliMobile() {
        return aliMobile;
    }

    public String getAliPayUserInfoToken() {
        return aliPayUserInfoToken;
    }

    public String getCheckSn() {
        return checkSn;
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public String getGuid() {
        return guid;
    }

    public String getKey() {
        return key;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNeedRebindMobile() {
        return needRebindMobile;
    }

    public String getOccupiedUid() {
        return occupiedUid;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserNewId() {
        return userNewId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public String getWechatInfoToken() {
        return wechatInfoToken;
    }

    public String getZmxyFreeResult() {
        return zmxyFreeResult;
    }

    /**
     * Only an exact 1 counts: a firstLogin of 0, 2 or a missing field (0) all return false.
     */
    public boolean isUserFirstLogin() {
        return firstLogin == TYPE_LOGIN_FIRST;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public void setAliPayUserInfoToken(String aliPayUserInfoToken) {
        this.aliPayUserInfoToken = aliPayUserInfoToken;
    }

    public void setCheckSn(String checkSn) {
        this.checkSn = checkSn;
    }

    public void setCurrentUid(String currentUid) {
        this.currentUid = currentUid;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    /**
     * Any int is accepted; no check against TYPE_LOGIN_FIRST or TYPE_LOGIN_NOTFIRST is made.
     */
    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeedRebindMobile(String needRebindMobile) {
        this.needRebindMobile = needRebindMobile;
    }

    public void setOccupiedUid(String occupiedUid) {
        this.occupiedUid = occupiedUid;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserNewId(String userNewId) {
        this.userNewId = userNewId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setWechatInfoToken(String wechatInfoToken) {
        this.wechatInfoToken = wechatInfoToken;
    }

    /**
     * Any string is stored as given; only the ZMXY_FREE_RESULT_* values carry a known meaning.
     */
    public void setZmxyFreeResult(String zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }
}
