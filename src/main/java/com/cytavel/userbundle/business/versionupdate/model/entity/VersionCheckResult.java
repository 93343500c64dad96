/*
 * Holds the result of a client version check: download URL, latest version, description, package
 * size, minimum Android SDK and two integer codes. needRemind and updateType take the values of
 * the constants defined here, and VersionCheckInfoUtils stores this object and compares those
 * fields against the constants.
 */
package com.cytavel.userbundle.business.versionupdate.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * With ignoreUnknown set, JSON properties that have no matching field are skipped, so parsing does
 * not fail on them; Lombok generates the getters and setters that the JSON mapping and callers
 * use.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckResult {

    /**
     * 需要提醒
     */
    public static final int YES_NEED_REMIND = 1;

    /**
     * 不需要提醒
     */
    public static final int NO_NEED_REMIND = 0;

    /**
     * 无更新
     */
    public static final int CHECK_VERSION_NO_UPDATE = 0;

    /**
     * 提醒更新
     */
    public static final int CHECK_VERSION_SUGGEST_UPDATE = 1;

    /**
     * 强制更新
     */
    public static final int CHECK_VERSION_FORCE_UPDATE = 2;


    /**
     * 灰度发布
     */
    public static final int GRAYNESS_UPDATE = 1;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 最新的版本号
     */
    private String version;

    /**
     * 描述
     */
    private String desc;

    /**
     * 是否需要提醒（0：不需要 1：需要）
     */
    private int needRemind;

    /**
     * 更新类型 0:没有更新 1:提醒更新 2:强制更新
     */
    private int updateType;

    /**
     * 安装包大小
     */
    private int size;

    /**
     * android sdk最小版本
     */
    private int androidMinSdkVersion;

    private int updateSpecifier;
}
