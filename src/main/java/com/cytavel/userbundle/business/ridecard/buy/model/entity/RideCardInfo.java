/*
 * Serializable Jackson model of a ride card's state and display texts. Jackson ignores unknown
 * JSON fields and Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardInfo implements Serializable {

    /**
     * Card status codes run from 0 to 4.
     */
    public static final int STATUS_CARD_NOALLOW = 0; //不允许开通
    public static final int STATUS_CARD_PASS = 1;//审核通过
    public static final int STATUS_CARD_FREEZE = 2;
    public static final int STATUS_CARD_USE = 3;//开通
    public static final int STATUS_CARD_UN_USE = 4;//失效

    /**
     * Platform codes run from 0 to 2.
     */
    public static final int TYPE_PLATFORM_DEFAULT = 0;
    public static final int TYPE_PLATFORM_ALI = 1;//芝麻信用免押
    public static final int TYPE_PLATFORM_APP = 2;//钱包免押

    protected boolean canBuy;
    protected int cardStatus;
    protected int platform;
    /**
     * remainDays and expireDate are longs, while rideFreeTime and expireDateIfRefundDeposit are
     * ints.
     */
    protected long remainDays;
    /**
     * Holds RideCardRight entries, the base type rather than RideCardRightDetail.
     */
    protected List<RideCardRight> cardRights;
    protected int rideFreeTime;
    protected String cardName;
    protected long expireDate;
    protected String cardTitle;
    protected String cardDesc;
    protected int packageStatus;
    protected boolean showExpireRemind;
    protected int expireDateIfRefundDeposit;//退押后天数
    protected boolean canInvite;//是否可以邀请其他用户开通卡券
}
