package com.cytavel.userbundle.business.deposit.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/** 退押金申请的结果：result 为 true 表示已受理 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundResult {
    private boolean result;
}
