/*
 * View model for one ride card product, listed as a VTimesCardItem. times holds the ride count
 * that TimesCardGoods calls cardTimes, and the source product is kept in timesCardGoods.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class VTimesCardGoods implements VTimesCardItem, Serializable {
    private String guid;
    private String cardInfoGuid;
    //次数
    private int times;
    //有效期（天数）
    private int days;
    //角标文字
    private String subScript;
    //价格
    private String price;
    //原价
    private String orgPrice;
    //原始人次卡商品数据
    private TimesCardGoods timesCardGoods;

    public boolean canEqual(Object o) {
        return o instanceof VTimesCardGoods;
    }
}
