/*
 * Holds a times-card package state (remaining days and rides, expiry and start times, a status
 * code) and derives its display right from it. inflateMyTimesCardRights must run after the fields
 * are filled. It builds a single free-ride RideCardRightDetail of card type 2 from remainTimes and
 * stores it in myTimesCardRights.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import android.content.Context;
import android.content.res.Resources;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.JoinCardDetail;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRightDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的-骑行卡包信息
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyTimesCardInfo implements Serializable {

    /**
     * Values for the status field: 0 is in use, 1 is unused and 2 is not activated.
     */
    public static final int STATUS_TIMES_CARD_UNUSE = 1;
    public static final int STATUS_TIMES_CARD_INACTIVATED = 2;
    public static final int STATUS_TIMES_CARD_USE = 0;

    /**
     * 剩余天数
     */
    private int remainDays;
    /**
     * 剩余次数
     */
    private int remainTimes;
    /**
     * 到期时间
     */
    private long expireDate;
    /**
     * 骑行卡状态，取值见 STATUS_TIMES_CARD_*
     */
    private int status;
    /**
     * 启用时间
     */
    private long startTime;
    /**
     * 是否有套餐
     */
    private boolean havePackage;
    /**
     * 套餐权益明细
     */
    private JoinCardDetail myTimesCardRights;

    /**
     * 添加我的骑行卡权益
     */
    public void inflateMyTimesCardRights(Context context) {
        // Both a day and a ride must remain. If either is zero or negative, e.g. 5 days with 0
        // rides, nothing is built and myTimesCardRights keeps its previous value.
        if (remainDays <= 0 || remainTimes <= 0) {
            return;
        }
        Resources resources = context.getResources();
        List<RideCardRightDetail> rights = new ArrayList<>();
        RideCardRightDetail rightInfo = new RideCardRightDetail();
        rightInfo.setRightCardType(2);
        rightInfo.setRightRemainTimes(remainTimes);
        rightInfo.setRightTitle(resources.getString(R.string.my_ride_card_right_free_ride_title));
        // The description placeholder is filled with the constant 1, not remainTimes. The
        // remaining count is carried separately through setRightRemainTimes.
        rightInfo.setRightDesc(resources.getString(R.string.my_ride_card_right_times_free_ride_content, 1));
        rights.add(rightInfo);
        JoinCardDetail detail = new JoinCardDetail();
        detail.setRights(rights);
        myTimesCardRights = detail;
    }


}
