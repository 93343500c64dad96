package com.cytavel.allpay.sign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 申请 PFP 签约，返回渠道签约参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("com.alphapay.pfpSignApply")
public class SignContractRequest extends BaseRequestInfo {
    private String businessType;
    private String actionOrigin;
    private String creditModel;
    private String aliPayReturnUrl;
    private String signChannel;
    private String sceneType;
    private String memo;
    private String paySignOrderNo;
    private boolean confirmed;
    private String useSDK;
    private Map<String, Object> periodRuleParams;
}
