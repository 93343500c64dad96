/*
 * Shared pre-order parameters: the payment action, city and area codes, and an int type whose
 * values are named by the TYPE_PREORDER_ constants. The presenter fills in action from the payment
 * config before the subclass uses it.
 */
package com.cytavel.userbundle.pay.model.entity;

import lombok.Data;

/**
 * 预下单参数基类
 */

@Data
public abstract class PreOrder {

    static public final int TYPE_PREORDER_DEPOSIT = 0;
    static public final int TYPE_PREORDER_BALANCE = 1;
    static public final int TYPE_PREORDER_VIP = 10;
    static public final int TYPE_PREORDER_RIDECARD = 20;
    static public final int TYPE_PREORDER_FREECARD = 24;
    static public final int TYPE_PREORDER_TICKETINFO = 30;
    static public final int TYPE_PREORDER_TIMES_CARD = 35;
    static public final int TYPE_PREORDER_EB_MONTH_CARD = 220;
    static public final int TYPE_PREORDER_APP_CARD = 405;


    public String action;
    public String cityCode;
    public String adCode;
    public int type;  //20乘车卡 24.免费骑乘次卡 30快速购票 35次卡
}
