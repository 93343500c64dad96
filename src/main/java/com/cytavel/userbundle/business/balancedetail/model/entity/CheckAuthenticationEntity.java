/*
 * Holds three values read from JSON, with unknown keys skipped: a certificate type string, the
 * firstSixOfIdCard string and the authenticationFlag boolean. equals, hashCode and toString each
 * use all three fields in that same order.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAuthenticationEntity implements Serializable {
    /**
     * 证件类型
     */
    private String certificateType;
    /**
     * Stored as received; nothing here checks that it has six characters.
     */
    private String firstSixOfIdCard;
    /**
     * 是否需要身份验证
     */
    private boolean authenticationFlag;

    @Override
    public String toString() {
        // firstSixOfIdCard is printed as is, so the value goes wherever this string is logged.
        return "CheckAuthenticationEntity(certificateType=" + this.getCertificateType() + ", firstSixOfIdCard=" + this.getFirstSixOfIdCard() + ", authenticationFlag=" + this.isAuthenticationFlag() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CheckAuthenticationEntity)) return false;
        final CheckAuthenticationEntity other = (CheckAuthenticationEntity) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows it.
        if (!other.canEqual(this)) return false;
        final Object this$certificateType = this.getCertificateType();
        final Object other$certificateType = other.getCertificateType();
        if (this$certificateType == null ? other$certificateType != null : !this$certificateType.equals(other$certificateType))
            return false;
        final Object this$firstSixOfIdCard = this.getFirstSixOfIdCard();
        final Object other$firstSixOfIdCard = other.getFirstSixOfIdCard();
        if (this$firstSixOfIdCard == null ? other$firstSixOfIdCard != null : !this$firstSixOfIdCard.equals(other$firstSixOfIdCard))
            return false;
        if (this.isAuthenticationFlag() != other.isAuthenticationFlag()) return false;
        return true;
    }

    /**
     * A subclass can override this to refuse comparison with plain instances.
     */
    public boolean canEqual(final Object other) {
        return other instanceof CheckAuthenticationEntity;
    }

    @Override
    public int hashCode() {
        // Worked example: with both strings null and the flag false, result goes 1 → 59 → 3481 →
        // 3481*59+97 = 205476. With the flag true the last step adds 79 instead, giving 205458.
        final int PRIME = 59;
        int result = 1;
        final Object $certificateType = this.getCertificateType();
        result = result * PRIME + ($certificateType == null ? 0 : $certificateType.hashCode());
        final Object $firstSixOfIdCard = this.getFirstSixOfIdCard();
        result = result * PRIME + ($firstSixOfIdCard == null ? 0 : $firstSixOfIdCard.hashCode());
        // true adds 79 and false adds 97, so the flag always changes the hash.
        result = result * PRIME + (this.isAuthenticationFlag() ? 79 : 97);
        return result;
    }

    public String getCertificateType() {
        return this.certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return this.firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }

    public boolean isAuthenticationFlag() {
        return this.authenticationFlag;
    }

    public void setAuthenticationFlag(boolean authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }
}
