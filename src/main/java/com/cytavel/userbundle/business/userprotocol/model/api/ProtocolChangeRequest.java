/*
 * Describes the request, sent only by a logged-in user, that asks whether the protocol has changed
 * for a city code and adcode. The reply's data is read as a ProtocolChangeInfo.
 */
package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtocolChangeRequest
        extends UserMustLoginApiRequest<ProtocolChangeInfo> {

    public ProtocolChangeRequest() {
        // The string passed up is the API method name for the change notice.
        super("protocol.change.notice");
    }

    /**
     * 城市code
     */
    public String cityCode;

    /**
     * adcode
     */
    public String adCode;

    /**
     * Tells the base request which class to parse the reply data into, so it must stay in step
     * with the generic type above.
     */
    @Override
    public Class<ProtocolChangeInfo> getDataClazz() {
        return ProtocolChangeInfo.class;
    }
}
