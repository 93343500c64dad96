package com.cytavel.userbundle.business.wallet.discountpay.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/**
 * 一档充值规则：充值金额（元）与赠送比例（百分数）。
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RuleInfo implements Serializable {
    private float money;
    private float discount;
}
