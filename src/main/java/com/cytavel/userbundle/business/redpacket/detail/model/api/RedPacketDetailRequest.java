/*
 * Describes the login-required call "user.award.record", whose reply is parsed into
 * RedPacketRecord; the paging fields limit, direction and referenceTime get chainable setters that
 * return the request.
 */
package com.cytavel.userbundle.business.redpacket.detail.model.api;

import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketRecord;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(
        callSuper = true
)
@Accessors(
        chain = true
)
@Getter
@Setter
@ToString
public class RedPacketDetailRequest extends UserMustLoginApiRequest<RedPacketRecord> {
    //条数
    private int limit;
    // 方向
    private int direction = -1;
    //参考时间
    private long referenceTime;

    public RedPacketDetailRequest() {
        super("user.award.record");
    }

    /**
     * Tells the base request which class to parse the response data into.
     */
    @Override
    public Class<RedPacketRecord> getDataClazz() {
        return RedPacketRecord.class;
    }
}
