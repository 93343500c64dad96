/*
 * View model for showing one ride card, usable in lists of either VTimesCardItem or
 * VWalletCardItem. It holds display fields and keeps the source TimesCard in timesCard.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import com.cytavel.userbundle.business.wallet.home.model.entity.VWalletCardItem;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class VTimesCard implements VTimesCardItem, VWalletCardItem {

    /**
     * Same values as the status constants in TimesCard, so a status can be copied across
     * unchanged.
     */
    public static final int STATUS_USING = 0;
    public static final int STATUS_UN_USE = 1;
    public static final int STATUS_UN_ACTIVE = 2;


    //人次卡的guid
    private String guid;
    //剩余天数
    private int remainDays;
    //剩余次数
    private int remainTimes;
    //过期时间戳
    private long expireDate;
    //激活状态，参考上面的常量STATUS_XXXX
    private int status;
    //人次卡数据
    private TimesCard timesCard;
    //是否购买过包月卡
    private boolean havePackage;

    //免费行驶时间
    private int rideFreeTime;

    public boolean canEqual(Object o) {
        return o instanceof VTimesCard;
    }
}
