/*
 * Serializable holder for refund information: a card end date, refund text, a score with its text,
 * and cardType, whose values 0, 1 and 2 are named by the three CARD_TYPE constants.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * 支付宝退款实体类
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliZmmyInfo implements Serializable {

    public static final int CARD_TYPE_NO = 0;           //无卡
    public static final int CARD_TYPE_MONTH = 1;        //月卡
    public static final int CARD_TYPE_TIMES = 2;        //次卡

    private String cardEndDate;
    private String refundText;
    private int zmxyScore;
    private String zmxyText;
    private int cardType;

}
