/*
 * Fluent request object for the logged-in API method "user.nobingding.noNeedReBding". It carries
 * the number to bind, the number to re-bind and a code, and reads the response data as a plain
 * Object. equals, hashCode and toString are value-based over these three fields, and equals and
 * hashCode also include the superclass's own result.
 */
package com.cytavel.userbundle.business.confirmphone.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties it does not recognise instead of failing to deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmOldMobileBindRequest extends UserMustLoginApiRequest<Object> {

    /**
     * 要绑定的手机号
     */
    private String mobile;
    /**
     * 要重新切换绑定的手机号码
     */
    private String needReBdingMobile;

    private String code;


    /**
     * Passes the API method name up to UserMustLoginApiRequest.
     */
    public ConfirmOldMobileBindRequest() {
        super("user.nobingding.noNeedReBding");
    }

    /**
     * Object.class, so the response data is not mapped onto a specific type.
     */
    @Override
    public Class<Object> getDataClazz() {
        return Object.class;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNeedReBdingMobile() {
        return needReBdingMobile;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each setter returns this, so a call such as new
     * ConfirmOldMobileBindRequest().setMobile(a).setCode(c) can be chained.
     */
    public ConfirmOldMobileBindRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ConfirmOldMobileBindRequest setNeedReBdingMobile(String needReBdingMobile) {
        this.needReBdingMobile = needReBdingMobile;
        return this;
    }

    public ConfirmOldMobileBindRequest setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Both sides must accept each other through canEqual, which keeps equals symmetric if a
     * subclass overrides canEqual.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof ConfirmOldMobileBindRequest;
    }

    /**
     * Checks the superclass's equals first, then each field null-safely: two nulls match, while a
     * null and a value do not.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConfirmOldMobileBindRequest)) {
            return false;
        }
        ConfirmOldMobileBindRequest other = (ConfirmOldMobileBindRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String thisMobile = getMobile();
        String otherMobile = other.getMobile();
        if (thisMobile == null ? otherMobile != null : !thisMobile.equals(otherMobile)) {
            return false;
        }
        String thisNeedReBdingMobile = getNeedReBdingMobile();
        String otherNeedReBdingMobile = other.getNeedReBdingMobile();
        if (thisNeedReBdingMobile == null ? otherNeedReBdingMobile != null
                : !thisNeedReBdingMobile.equals(otherNeedReBdingMobile)) {
            return false;
        }
        String thisCode = getCode();
        String otherCode = other.getCode();
        if (thisCode == null ? otherCode != null : !thisCode.equals(otherCode)) {
            return false;
        }
        return true;
    }

    /**
     * Starts from super.hashCode() + 59, then multiplies by 59 and adds each field's hash, with
     * null counting as 0. With a super hash of 0 and all fields null: 59, 3481, 205379, 12117361.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode() + 59;
        String thisMobile = getMobile();
        result = result * 59 + (thisMobile == null ? 0 : thisMobile.hashCode());
        String thisNeedReBdingMobile = getNeedReBdingMobile();
        result = result * 59 + (thisNeedReBdingMobile == null ? 0 : thisNeedReBdingMobile.hashCode());
        String thisCode = getCode();
        return result * 59 + (thisCode != null ? thisCode.hashCode() : 0);
    }

    /**
     * Lists only this class's three fields; nothing from the superclass.
     */
    @Override
    public String toString() {
        return "ConfirmOldMobileBindRequest(mobile=" + getMobile() + ", needReBdingMobile=" + getNeedReBdingMobile()
                + ", code=" + getCode() + ")";
    }
}
