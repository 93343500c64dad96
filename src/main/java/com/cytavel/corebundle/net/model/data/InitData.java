/*
 * Holds app start-up settings (channel, version code and name, system code and tag, TCP receiver
 * permission, app id, and release and logging flags) as a mutable bean with void setters. equals,
 * hashCode and toString each cover all nine fields in the same order. Equality uses the canEqual
 * pattern, so a subclass can narrow it and keep the comparison symmetric.
 */
package com.cytavel.corebundle.net.model.data;

/**
 * Has no explicit constructor, so every field starts at null, 0 or false until its setter is
 * called.
 */
public class InitData {
    /**
     * 渠道
     */
    private String channel;
    /**
     * 版本号
     */
    private int versionCode;
    /**
     * 系统代码
     */
    private String systemCode;

    /**
     * 系统标识
     */
    private String __sysTag;
    /**
     * TCP接收权限字符串
     */
    private String tcpReceiverPermission;
    /**
     * 产品id
     */
    private int appid;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 是否release
     */
    private boolean isRelease;

    /**
     * 是否打开日志
     */
    private boolean hasEnableLog;

    /**
     * Public so a subclass can override it; equals calls it on the other object to keep equality
     * symmetric across subclasses.
     */
    public boolean canEqual(Object o) {
        return o instanceof InitData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InitData)) {
            return false;
        }
        InitData other = (InitData) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are compared one by one and the first difference returns false; the order has no
        // effect on the result.
        if (isHasEnableLog() != other.isHasEnableLog()) {
            return false;
        }
        String otherVersionName = other.getVersionName();
        if (getVersionName() == null ? otherVersionName != null : !getVersionName().equals(otherVersionName)) {
            return false;
        }
        if (getVersionCode() != other.getVersionCode()) {
            return false;
        }
        String otherSystemCode = other.getSystemCode();
        if (getSystemCode() == null ? otherSystemCode != null : !getSystemCode().equals(otherSystemCode)) {
            return false;
        }
        String otherChannel = other.getChannel();
        if (getChannel() == null ? otherChannel != null : !getChannel().equals(otherChannel)) {
            return false;
        }
        if (isRelease() != other.isRelease()) {
            return false;
        }
        String otherSysTag = other.get__sysTag();
        if (get__sysTag() == null ? otherSysTag != null : !get__sysTag().equals(otherSysTag)) {
            return false;
        }
        String otherPermission = other.getTcpReceiverPermission();
        if (getTcpReceiverPermission() == null ? otherPermission != null
                : !getTcpReceiverPermission().equals(otherPermission)) {
            return false;
        }
        // The app id check comes last, and its result is the result of the whole comparison.
        return getAppid() == other.getAppid();
    }

    @Override
    public int hashCode() {
        // Booleans count as 79 or 97, strings as 0 when null, and ints are added as they are. With
        // everything null, zero or false, the running value goes 156, 9204, 543036 and soon
        // overflows, which int arithmetic wraps silently.
        int result = 59 + (isHasEnableLog() ? 79 : 97);
        result = result * 59 + (getVersionName() == null ? 0 : getVersionName().hashCode());
        // The raw version code is added, so a negative value lowers the hash rather than breaking
        // it.
        result = result * 59 + getVersionCode();
        result = result * 59 + (getSystemCode() == null ? 0 : getSystemCode().hashCode());
        result = result * 59 + (getChannel() == null ? 0 : getChannel().hashCode());
        result = result * 59 + (isRelease() ? 79 : 97);
        result = result * 59 + (get__sysTag() == null ? 0 : get__sysTag().hashCode());
        result = result * 59 + (getTcpReceiverPermission() == null ? 0 : getTcpReceiverPermission().hashCode());
        result = result * 59 + getAppid();
        return result;
    }

    public int getAppid() {
        return appid;
    }

    public String getChannel() {
        return channel;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTcpReceiverPermission() {
        return tcpReceiverPermission;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String get__sysTag() {
        return __sysTag;
    }

    public boolean isHasEnableLog() {
        return hasEnableLog;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHasEnableLog(boolean hasEnableLog) {
        this.hasEnableLog = hasEnableLog;
    }

    /**
     * The setter drops the is prefix, while the getter keeps it as isRelease.
     */
    public void setRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setTcpReceiverPermission(String tcpReceiverPermission) {
        this.tcpReceiverPermission = tcpReceiverPermission;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The field keeps its double-underscore name, so the accessors follow it as get__sysTag and
     * set__sysTag.
     */
    public void set__sysTag(String sysTag) {
        this.__sysTag = sysTag;
    }

    /**
     * Lists the fields in the same order as equals and hashCode, and null strings print as null.
     */
    @Override
    public String toString() {
        return "InitData(hasEnableLog=" + isHasEnableLog() + ", versionName=" + getVersionName() + ", versionCode="
                + getVersionCode() + ", systemCode=" + getSystemCode() + ", channel=" + getChannel() + ", isRelease="
                + isRelease() + ", __sysTag=" + get__sysTag() + ", tcpReceiverPermission=" + getTcpReceiverPermission()
                + ", appid=" + getAppid() + ")";
    }
}
