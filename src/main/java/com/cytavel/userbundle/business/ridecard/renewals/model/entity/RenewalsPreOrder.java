/*
 * Extends PreOrder with an amount, a free-card package id and a ride card type; equality and hash
 * code also cover the PreOrder fields.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import com.cytavel.userbundle.pay.model.entity.PreOrder;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RenewalsPreOrder extends PreOrder {


    public static final int TYPE_RIDE_CARD_PAY = 1;
    public static final int TYPE_RIDE_CARD_DEPOSIT_FREE = 4;

    private String amount;
    private String freeCardPkgId;
    private int rideCardType;
}
