/*
 * Wallet card item bundling the user's ride card, a deprecated funds record and two flags. Lombok
 * generates chained setters, and for isAppCard the accessors are isAppCard() and setAppCard().
 */
package com.cytavel.userbundle.business.wallet.home.model.entity;

import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardInfo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class VMonthCard implements VWalletCardItem {

    @Deprecated
    private FundsInfo fundsInfo;

    /**
     * 用户的骑行卡
     */
    private RideCardInfo rideCardInfo;

    /**
     * 是否是App卡。
     */

    private boolean isAppCard;


    /**
     * 用户是否有车卡套餐。
     */
    private boolean havePackage;
}
