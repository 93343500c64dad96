/*
 * Request for checking a code sent to a mobile number. Lombok generates chained setters and
 * equality that includes the superclass, and the constructor fixes the API method name and the
 * configured business code.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api;

import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.netapi.UserEmptyApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class CheckPhoneCodeRequest extends UserEmptyApiRequest {
    private String mobile;

    private String code;

    public CheckPhoneCodeRequest() {
        super("user.validate.mobileCode", UserRequestConfig.getInstance().getAbModuleConfig().getBizCode());
    }

}
