package com.cytavel.allpay.paycomponent.model.api;

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 确认支付请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("com.alphapay.paymentOrder.confirmPay")
public class CCbPayConfigRequest extends BaseRequestInfo {
    private String businessType;
    private String businessLineCode;
    private String channel;
    private double amount;
    private List<OrderInfoBean> orders;
    private String signChannel;
    private String creditModel;
    private Boolean payAndGranted;
    private String actionOrigin;
    private String adCode;
    private String cityCode;
    private String fqNum;
    private String fqSellerPercent;
    private String payProjectGuid;
    private String frontPageId;
    private String marketId;
    private String hasBundleSaleInfo;
    private String alipayOperationInfo;
    private Map<String, Object> periodRuleParams;
    private HashMap<String, Object> extension;
    private String currentSdkVersion;
    private String currentSdkOS;
    private String appPackageName;
}
