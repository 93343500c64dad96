/*
 * Wraps the user's list of ride cards with flags for whether another can be bought, the package
 * card status and the free ride time.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TimesCardData implements Serializable {

    // 返回的人次卡列表数据
    private List<TimesCard> list;

    // 是否可以购买人次卡,true:可以,false:不可以
    private boolean canBuy;

    // 包月卡状态
    private int packageStatus;

    //免费行驶时间
    private int rideFreeTime;

    public boolean canEqual(Object o) {
        return o instanceof TimesCardData;
    }
}
