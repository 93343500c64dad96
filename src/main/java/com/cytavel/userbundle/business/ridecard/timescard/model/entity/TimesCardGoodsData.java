/*
 * Bundles the ride card products on offer with a buy status that says whether buying is allowed or
 * what blocks it, plus descriptive text.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TimesCardGoodsData implements Serializable {
    public static final int BUY_STATUS_CAN_BUY = 0;
    public static final int BUY_STATUS_NEED_DEPOSIT = 1;
    public static final int BUY_STATUS_HAVE_MONTH_CARD = 2;//有月卡
    /**
     * buyStatus takes one of these four codes, and noAvaPackageDesc explains the cases that block
     * buying.
     */
    public static final int BUY_STATUS_HAVE_TIMES_CARD = 3;//有人次卡

    //商品列表
    private List<TimesCardGoods> packages;
    //购买状态，参考上面的常量BUY_STATUS_XXXX
    private int buyStatus;

    private String cardDesc;
    //不可以购买人次卡的原因
    private String noAvaPackageDesc;

    public boolean canEqual(Object o) {
        return o instanceof TimesCardGoodsData;
    }
}
