/*
 * Serializable data holder for one renewal option; Lombok @Data generates accessors, equals,
 * hashCode and toString, and unknown JSON properties are skipped.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class RenewalInfo implements Serializable {

    public final static int TYPE_ONE = 0;
    public final static int VIEW_TWO = 1;

    private int type;//类型，一种骑行卡、两种押金
    private int SurplusFreeDepDay;//免押剩余天数
    /**
     * Lombok drops the is prefix here, so the accessors are isCheck() and setCheck(boolean).
     */
    private boolean isCheck;//是否选中状态
    private int feeCardRideCardDays;//可免费天数
    private double freeCardMarketPrice;
    private double freeCardPrice;
    private boolean recommend;
    private String freeCardPkgId;//免押套餐ID
}
