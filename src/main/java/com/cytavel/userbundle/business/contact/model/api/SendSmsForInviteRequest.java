/*
 * Describes the request for the "user.invite.sendSmsForInvite" call, carrying a token and the
 * invitee's phone. Lombok adds chained setters and equality that includes the superclass state.
 */
package com.cytavel.userbundle.business.contact.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class SendSmsForInviteRequest extends UserEmptyMustLoginApiRequest {

    public SendSmsForInviteRequest() {
        // Each instance is tied to this one method name by the constructor.
        super("user.invite.sendSmsForInvite");
    }

    private String token;

    //被邀请人电话
    private String phone;

}
