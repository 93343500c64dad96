/*
 * Extends the payment pre-order with a deposit amount, and equals and hashCode also compare the
 * inherited fields.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import com.cytavel.userbundle.pay.model.entity.PreOrder;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class DepositPreOrder extends PreOrder {

    // 押金
    public String amount;

}
