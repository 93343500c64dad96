package com.cytavel.userbundle.business.wallet.discountpay.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

/**
 * 充值优惠活动（user.deposit.activity）：是否开启、默认充值金额、各档充值规则和活动说明页。
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDiscount implements Serializable {
    private boolean enable;
    /** 默认充值金额（元），没有时为 null */
    private Double account;
    private ArrayList<RuleInfo> rules;
    /** 活动说明页 */
    private String url;
}
