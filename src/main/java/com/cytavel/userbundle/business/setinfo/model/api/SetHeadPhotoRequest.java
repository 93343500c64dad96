/*
 * Request body holding a head photo string for the setPhoto account action.
 */
package com.cytavel.userbundle.business.setinfo.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetHeadPhotoRequest extends UserEmptyMustLoginApiRequest {
    private String photo;

    /**
     * Fixes the action name passed to the parent, so every instance targets the same operation.
     */
    public SetHeadPhotoRequest() {
        super("user.account.setPhoto");
    }
}
