/*
 * Adds right-type and remaining-count fields to RideCardRight. @EqualsAndHashCode(callSuper =
 * true) makes equality include the inherited fields as well.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRightDetail extends RideCardRight {

    /**
     * Named codes 0 to 2, declared next to rightCardType.
     */
    public static final int YEB_JOINT_RIGHTS = 0;           //与余额宝共享权益
    public static final int MONTH_CARD_RIGHT = 1;
    public static final int TIMES_CARD_RIGHT = 2;

    protected int rightCardType;
    protected int rightRemainTimes;
    protected int rightRemainDays;
    //企业标识
    protected String enterpriseIcon;
}
