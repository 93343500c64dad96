package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的月卡
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyEBMonthCardInfo implements Serializable {
    /**
     * 可使用
     */
    private boolean usable;
    /**
     * 激活
     */
    private boolean hasActive;
    /**
     * 标题
     */
    public String title;
    /**
     * 按钮状态
     */
    public int buttonStatus;
    /**
     * 按钮标题
     */
    public String buttonText;
    /**
     * 副标题
     */
    public String subTitle1;
    /**
     * 副标题
     */
    public String subTitle2;
    /**
     * 卡券规则描述
     */
    public String ruleDesc;
    /**
     * 骑行权益
     */
    public String rideEquity;
    /**
     * 卡券专属权益描述
     */
    public String appExclusiveKeyText;
    /**
     * 是否可申请过期退款
     */
    public boolean expiredRefund;
}
