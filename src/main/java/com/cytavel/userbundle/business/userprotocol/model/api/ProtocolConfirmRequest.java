/*
 * Describes the logged-in request that confirms a changed protocol by sending its protocolGuid and
 * startTime.
 */
package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtocolConfirmRequest
        extends UserEmptyMustLoginApiRequest {

    public ProtocolConfirmRequest() {
        // The API method name, paired with protocol.change.notice used by ProtocolChangeRequest.
        super("protocol.change.confirm");
    }

    /**
     * protocolGuid
     */
    public String protocolGuid;

    /**
     * startTime,最近一次修改隐私政策的时间，即
     * protocol.change.notice接口的返回值startTime
     */
    public String startTime;

}
