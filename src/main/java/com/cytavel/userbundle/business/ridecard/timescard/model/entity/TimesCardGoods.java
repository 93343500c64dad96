/*
 * Describes one ride card product on sale: ride count, validity days, and price, original price
 * and badge text held as strings.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TimesCardGoods implements Serializable {
    private String guid;
    /**
     * Kept apart from guid; VTimesCardGoods carries both values.
     */
    private String cardInfoGuid;
    //原价
    private String orgPrice;
    //角标
    private String subScript;
    //天数
    private int days;
    //次数
    private int cardTimes;
    //价格
    private String price;

    public boolean canEqual(Object o) {
        return o instanceof TimesCardGoods;
    }
}
