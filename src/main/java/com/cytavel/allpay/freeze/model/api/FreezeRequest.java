package com.cytavel.allpay.freeze.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 预授权冻结下单，返回渠道冻结参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("com.alphapay.freeze")
public class FreezeRequest extends BaseRequestInfo {
    private String freezeOrderVoucherNo;
    private String freezeAmount;
    private String freezeExtraAmount;
    private String channelCode;
    private String freezeModel;
    private String riskSchemeId;
    private String cityCode;
    private String adCode;
}
