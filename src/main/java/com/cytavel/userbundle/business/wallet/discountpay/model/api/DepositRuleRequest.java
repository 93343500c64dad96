/*
 * Request sent by a logged-in user under the "user.deposit.activity" method to fetch deposit
 * discount rules for a cityCode and adCode. It reports PaymentDiscount as its data class, ignores
 * unknown JSON fields and offers chained setters.
 */
package com.cytavel.userbundle.business.wallet.discountpay.model.api;

import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class DepositRuleRequest extends UserMustLoginApiRequest<PaymentDiscount> {


    private String cityCode;
    private String adCode;

    public DepositRuleRequest() {
        super("user.deposit.activity");
    }

    @Override
    public Class<PaymentDiscount> getDataClazz() {
        return PaymentDiscount.class;
    }

}
