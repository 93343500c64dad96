/*
 * Request for a logged-in user's list of withholding agreements, filtered by city and area codes.
 * Lombok generates chained setters, and unknown JSON fields are ignored when mapping.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api;

import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
public class WithholdListRequest extends UserMustLoginApiRequest<WithholdListData> {

    private String cityCode;

    private String adCode;

    public WithholdListRequest() {
        super("user.account.agreementList");
    }

    @Override
    public Class<WithholdListData> getDataClazz() {
        // Matches the generic parameter, so the base request maps the response data into
        // WithholdListData.
        return WithholdListData.class;
    }
}
