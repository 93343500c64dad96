package com.cytavel.allpay.sign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 解约
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("com.alphapay.pfpUnsign")
public class UnSignContractRequest extends BaseRequestInfo {
    private String businessType;
    private String actionOrigin;
    private String unsignReason;
    private String sceneType;
}
