/*
 * Holds a deserialized ride card summary (status, remaining days, free-ride seconds, deposit-free
 * days, purchase flags) and turns part of it into display rights. inflateMyRideCardRights reads
 * the remaining-day counts, builds up to two RideCardRightDetail entries with localized text from
 * the given Context, and stores them as a JoinCardDetail in myRideCardRights. It must run after
 * the fields are populated because it reads them. A later call replaces the earlier result, except
 * when both day counts are non-positive; then the field keeps its previous value. Unknown JSON
 * properties are ignored.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import android.content.Context;
import android.content.res.Resources;

import com.cytavel.publicbundle.util.FloatFormatter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.JoinCardDetail;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRightDetail;
import com.cytavel.userbundle.web.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 我的-骑行卡信息
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyRideCardInfo implements Serializable {
    /**
     * 新的无忧权益文案
     */
    private boolean newFreeDepositText;
    /**
     * 骑行卡状态
     */
    private int cardStatus;
    /**
     * 卡剩余天数
     */
    private int cardRemainDays;
    /**
     * 无忧剩余天数
     */
    private int freeDepositRemainDays;
    /**
     * 免费骑行秒数
     */
    private int rideFreeTime;
    /**
     * 免费骑行剩余天数
     */
    private int rideRemainDays;
    /**
     * 是否有套餐
     */
    private boolean havePackage;
    /**
     * 骑行卡专区权益
     */
    private List<JoinCardDetail> joinNameRights;
    /**
     * 我的骑行卡权益
     */
    private JoinCardDetail myRideCardRights;
    /**
     * 是否可购买
     */
    private boolean canBuy;
    /**
     * 是否为app卡
     */
    private boolean isAppCard;

    /**
     * 添加我的骑行卡权益卡片
     */
    public void inflateMyRideCardRights(Context context) {
        // Converts free-ride seconds to minutes as a float, e.g. 90 seconds gives 1.5. The
        // formatted value feeds the free-ride description.
        float rideFreeTimeMinute = getRideFreeTime() / 60.0F;
        String ridetime = FloatFormatter.format(rideFreeTimeMinute);
        int benefitNo = getFreeDepositRemainDays();
        // Nothing is shown when neither right has days left. Returning here leaves
        // myRideCardRights as it was rather than clearing it.
        if (rideRemainDays <= 0 && benefitNo <= 0) {
            return;
        }
        Resources resources = context.getResources();
        List<RideCardRightDetail> rights = new ArrayList<>();
        // The free-ride right is added only while days remain. The formatted minute value fills
        // the placeholder in its description string.
        if (rideRemainDays > 0) {
            RideCardRightDetail rightInfo = new RideCardRightDetail();
            rightInfo.setRightCardType(1);
            rightInfo.setRightRemainDays(rideRemainDays);
            rightInfo.setRightTitle(resources.getString(R.string.my_ride_card_right_free_ride_title));
            rightInfo.setRightDesc(resources.getString(R.string.my_ride_card_right_free_ride_content, ridetime));
            rights.add(rightInfo);
        }

        // The deposit-free right reuses card type 1. newFreeDepositText picks which text set is
        // used, and only the new style attaches a page link.
        if (benefitNo > 0) {
            RideCardRightDetail rightInfo = new RideCardRightDetail();
            rightInfo.setRightCardType(1);
            rightInfo.setRightRemainDays(benefitNo);
            if (newFreeDepositText) {
                rightInfo.setRightTitle(resources.getString(R.string.free_deposit_title_new));
                rightInfo.setRightDesc(resources.getString(R.string.my_card_free_deposit_content_new));
                rightInfo.setScatteredPage(UrlBuilder.build("guid=ba8013cfe996497aa379e9034afd4442"));
            } else {
                rightInfo.setRightTitle(resources.getString(R.string.my_ride_card_right_no_deposit_title));
                rightInfo.setRightDesc(resources.getString(R.string.my_ride_card_right_no_deposit_content));
            }
            rights.add(rightInfo);
        }

        // Rights are in a fixed order, free ride first and then deposit-free. With both counts
        // positive, e.g. 3 and 10 days, the list holds two entries.
        JoinCardDetail detail = new JoinCardDetail();
        detail.setRights(rights);
        myRideCardRights = detail;
    }

    /**
     * 我的骑行权益
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static final class MyCardRight {
        /**
         * 套餐权益
         */
        private String packageRights;
        /**
         * 骑行卡权益详情
         */
        private List<RideCardRightDetail> cardRights;
    }
}
