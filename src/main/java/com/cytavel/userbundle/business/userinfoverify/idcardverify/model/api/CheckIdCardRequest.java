/*
 * Request for the "user.validate.idCard" call, carrying personalId. Lombok supplies accessors
 * whose setters return this for chaining. Responses map to CheckIdCardInfo.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api;

import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class CheckIdCardRequest extends UserMustLoginApiRequest<CheckIdCardInfo> {
    public CheckIdCardRequest() {
        // The string names the remote method that the base request targets.
        super("user.validate.idCard");
    }

    @Override
    public Class<CheckIdCardInfo> getDataClazz() {
        return CheckIdCardInfo.class;
    }

    private String personalId;

}
