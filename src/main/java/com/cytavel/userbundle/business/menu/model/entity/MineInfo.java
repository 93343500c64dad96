package com.cytavel.userbundle.business.menu.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The logged-in user's profile as the "mine" page loads it; kept with the login in the account
 * list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MineInfo implements Serializable {

    private String mobilePhone;
    private String nickName;
    private String headPortrait;
    /** 0 man, 1 lady; null when not given. */
    private Integer sex;
    /** The account's real-name state (1 not verified, 2 in review, 3 failed, ...). */
    private int accountStatus;
    /** 1 when the identity certificate is verified. */
    private int certStatus;
    /** When the account was made, epoch milliseconds. */
    private long createDate;
    private String realName;
    private int studentCertStatus;
    private String stuCertFailedReason;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStudentCertStatus(int studentCertStatus) {
        this.studentCertStatus = studentCertStatus;
    }

    public void setStuCertFailedReason(String stuCertFailedReason) {
        this.stuCertFailedReason = stuCertFailedReason;
    }
}
