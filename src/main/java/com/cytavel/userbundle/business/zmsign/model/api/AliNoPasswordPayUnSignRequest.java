/*
 * Request for cancelling the logged-in user's agreement that carries only a scene type; it extends
 * the empty-data login request, so it declares no response type.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode(callSuper=true)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class AliNoPasswordPayUnSignRequest extends UserEmptyMustLoginApiRequest {

    public AliNoPasswordPayUnSignRequest() {
        super("user.account.aliPayAgreementUnSign");
    }

    private String sceneType;
}
