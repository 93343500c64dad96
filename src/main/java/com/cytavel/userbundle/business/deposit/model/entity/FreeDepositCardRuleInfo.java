/*
 * Holds one deposit-free card rule as a description and its content, ignoring unknown JSON fields
 * when read.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeDepositCardRuleInfo {

    // 描述
    private String description;
    // 内容
    private String content;
}
