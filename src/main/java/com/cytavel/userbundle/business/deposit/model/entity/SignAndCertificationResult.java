/*
 * Holds the real-name verification flag and the credit business status read from JSON, ignoring
 * unknown fields.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * 用户认证和签约状态
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignAndCertificationResult {

    // 芝麻信用相关业务状态
    public static final int ZMXY_STATUS_LIMIT_PLUS = 1;
    public static final int ZMXY_STATUS_LIMIT_MINUS = 2;
    public static final int ZMXY_STATUS_NOT_ENABLE = 3;

    private boolean realNameSuccess; // 实名认证成功
    /**
     * Stays 0 when absent from the data, which matches none of the status constants.
     */
    private int zmxyStatus; // 芝麻信用业务状态
}
