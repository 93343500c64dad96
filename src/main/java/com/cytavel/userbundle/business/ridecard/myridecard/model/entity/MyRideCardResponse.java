package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的-骑行卡信息
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyRideCardResponse implements Serializable {
    /**
     * 月卡信息
     */
    public MyRideCardInfo monthCard;
    /**
     * 骑行卡次卡包信息
     */
    private MyTimesCardInfoList timesCard;
    /**
     * 平台app卡信息
     */
    private MyRideCardInfo platformAppCard;
    /**
     * 是否启用月卡
     */
    private boolean rideCardMonthly;
}
