/*
 * Request for the logged-in user's agreement-signing call, carrying a return URL and scene type,
 * with its response data read as a String.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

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
public class AliNoPasswordPaySignRequest extends UserMustLoginApiRequest<String> {

    public AliNoPasswordPaySignRequest() {
        super("user.account.aliPayAgreementSign");
    }

    private String aliPayReturnUrl;

    private String sceneType;

    @Override
    public Class<String> getDataClazz() {
        return String.class;
    }
}
