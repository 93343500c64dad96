/*
 * Holds the data for a success page shown after paying a deposit, getting it waived, verifying
 * identity, refunding a deposit or buying a card. It is read from JSON by Jackson 1 with unknown
 * properties ignored, so extra server fields are dropped rather than failing. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString. The SOURCE_TO_SUCCESS_PAGE_*
 * constants (0 to 6) name the flow that led to the page, and the UBT_BUY_CARD_TYPE_* constants (1
 * to 3) name values for buyCardType. pageFore and buyCardType start at -1, outside those constant
 * ranges, so a missing JSON value stays apart from a real 0.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 充押金或者骑行卡成功信息展示
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SuccessInfo implements Serializable {

    /**
     * 充押金支付
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_DEPOSIT_PAY = 0;
    /**
     * 芝麻信用免押金
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_DEPOSIT_ALI_ZMXY = 1;
    /**
     * 邀请码免押金
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_DEPOSIT_FREE_CARD = 2;
    /**
     * 实名认证
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_AUTONYM = 3;
    /**
     * 退押金成功
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_RETURN_DEPOSIT = 4;
    /**
     * 购买骑行卡
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_BUY_CARD = 5;
    /**
     * 购买次卡
     */
    public static final int SOURCE_TO_SUCCESS_PAGE_BUY_TIMES_CARD = 6;

    /**
     * 普通月卡
     */
    public static final int UBT_BUY_CARD_TYPE_NORMAL_MONTH = 1;
    /**
     * 现金换卡－月卡
     */
    public static final int UBT_BUY_CARD_TYPE_CASH_MONTH = 2;
    /**
     * 普通次卡
     */
    public static final int UBT_BUY_CARD_TYPE_NORMAL_TIMES = 3;


    /**
     * 标题
     */
    private String title;
    /**
     * 提示信息
     */
    private String message;
    /**
     * 提示信息颜色
     */
    private int messageColor;
    /**
     * 按钮文案
     */
    private String btnText;
    /**
     * type=6时填充,0表示买卡送押金，1表示买卡不送押金
     */
    private int type;
    /**
     * appIndex
     * 0：充押金支付成功
     * 1：充押金芝麻信用免押
     * 2：邀请码免押金
     * 3：实名认证
     * 4:退押金成功
     */
    private int pageFore = -1;

    /**
     * 购买骑行卡中的字段
     * 购买成功不能立即骑行的卡会返回骑行卡信息
     */
    private ReceiveRideCardInfo rideCardInfo;

    //嗨助手
    private ReceiveHelloBiInfo helloBiInfo;
    //展示芝麻logo
    private boolean showZmLogo;
    //是否展示Hello出行广告
    private boolean hasHitchRideBanner;
    // UBT 购卡 type
    private int buyCardType = -1;
    //可以免的权益
    private List<RideCardRight> jointCardRights;

    //饿了么次卡显示抽奖
    private boolean elemeShowDraw;

    /**
     * Times-card goods data; this class only stores it, and nothing here sets or reads it.
     */
    private TimesCardGoods timesCardGoods;
}
