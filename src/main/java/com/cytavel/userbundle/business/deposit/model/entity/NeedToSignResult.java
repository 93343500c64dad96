package com.cytavel.userbundle.business.deposit.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * 是否需要签约支付宝代扣：需要时展示签约协议图 signPic，用户同意后以 authInfo 发起支付宝授权。
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NeedToSignResult {
    private boolean needToSign;
    private String signPic;
    private String authInfo;
}
