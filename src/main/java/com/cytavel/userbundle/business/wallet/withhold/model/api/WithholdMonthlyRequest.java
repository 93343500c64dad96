/*
 * Request for a logged-in user that carries city, amount, token, redirect URLs, type, card,
 * package and extra parameters, with a plain String as its response data. Lombok setters return
 * this, so fields can be set in one chain.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
public class WithholdMonthlyRequest extends UserMustLoginApiRequest<String> {

    private String cityCode;

    private String amount;

    private String token;

    private String adCode;

    private String systemCode;

    private String returnUrl;

    private String requestFromUrl;

    private String type;

    private String cardInfoGuid;

    private String packageId;

    private String extraParams;

    public WithholdMonthlyRequest() {
        // Delegates to the named constructor, so both constructors reach the base through one
        // path.
        this("user.deposit.aliAgreementOpen");
    }

    public WithholdMonthlyRequest(String name) {
        super(name);
    }

    @Override
    public Class<String> getDataClazz() {
        return String.class;
    }
}
