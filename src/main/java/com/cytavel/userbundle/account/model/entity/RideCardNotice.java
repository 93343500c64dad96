/*
 * Serializable expiry reminder with a status code, a message and a button label. The STATUS_
 * constants 0 through 7 name the status values, separating month card, times card and deposit card
 * reminders, and expired cards under or over 30 days.
 */
package com.cytavel.userbundle.account.model.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 到期提醒通知
 */
@Data
public class RideCardNotice implements Serializable {

    /**
     * Zero is also the int default, so a notice whose status is never set reads as STATUS_NONE.
     */
    public static final int STATUS_NONE = 0; // 0： 无
    public static final int STATUS_MONTH_CARD_RENEW = 1; //1：月卡续费提醒
    public static final int STATUS_TIMES_CARD_RENEW = 2; //2：次卡不足或者不足时间的提醒
    public static final int STATUS_CARD_PAST_LT_30_RENEW = 3; //3：卡已过期（30天以内），续费提醒
    public static final int STATUS_CARD_PAST_GT_30_RENEW = 4; //4：卡已过期（超过30天），续费提醒
    public static final int STATUS_DEPOSIT_CARD_15_RENEW = 5; //5：押金卡15天续费提醒
    public static final int STATUS_DEPOSIT_CARD_PAST_LT_30_RENEW = 6; //6：押金卡已过期（30天以内），续费提醒
    public static final int STATUS_DEPOSIT_CARD_PAST_GT_30_BUY = 7; //7：押金卡已过期（超过30天），购买提醒

    /**
     * 状态
     */
    private int status;
    /**
     * 提示消息
     */
    private String msg;
    /**
     *  按钮文案
     */
    private String buttonText;

}
