/*
 * Carries one ride card's remaining rides, expiry, start time and status; Lombok generates
 * accessors, equals and hashCode, with setters that return this so calls chain.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TimesCard implements Serializable {

    public static final int STATUS_USING = 0;
    public static final int STATUS_UN_USE = 1;
    public static final int STATUS_UN_ACTIVE = 2;

    //人次卡的guid
    private String guid;
    //剩余次数
    private int remainTimes;
    //过期时间戳
    private long expireDate;
    //激活状态，参考上面的常量STATUS_XXXX
    private int status;
    //人次卡开始时间
    private long startTime;

    /**
     * Lombok's generated equals asks the other object this, so only TimesCard instances can match.
     */
    public boolean canEqual(Object o) {
        return o instanceof TimesCard;
    }
}
