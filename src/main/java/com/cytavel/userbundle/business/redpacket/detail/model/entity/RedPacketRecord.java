/*
 * Wraps one page of red-packet records for the cache loader, handing back the parsed records list
 * as its result.
 */
package com.cytavel.userbundle.business.redpacket.detail.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(
        callSuper = true
)
@Getter
@Setter
@ToString
public class RedPacketRecord extends LoaderResult<RedPacketDetailInfo> {
    /**
     * Filled from the response's records field; it stays null if the response lacks it.
     */
    private ArrayList<RedPacketDetailInfo> records;

    @Override
    public List<RedPacketDetailInfo> getResult() {
        // Returns the list itself, so callers see null when no records were sent.
        return records;
    }
}
