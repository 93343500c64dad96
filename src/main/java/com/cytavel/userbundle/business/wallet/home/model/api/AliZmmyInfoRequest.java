/*
 * Request sent by a logged-in user under the "user.refund.zmxyInfo" method, carrying adCode,
 * cityCode and systemCode. It declares AliZmmyInfo as its response data class, ignores unknown
 * JSON fields and offers chained setters.
 */
package com.cytavel.userbundle.business.wallet.home.model.api;

import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliZmmyInfoRequest extends UserMustLoginApiRequest<AliZmmyInfo> {

    private String adCode;
    private String cityCode;
    private String systemCode;
    public AliZmmyInfoRequest() {
        super("user.refund.zmxyInfo");
    }


    @Override
    public Class<AliZmmyInfo> getDataClazz() {
        return AliZmmyInfo.class;
    }

}
