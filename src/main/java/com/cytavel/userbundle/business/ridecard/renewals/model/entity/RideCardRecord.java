/*
 * Loader result carrying ride card history entries in records, read from JSON while unknown
 * properties are ignored.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class RideCardRecord extends LoaderResult<RideCardHistory> {
    private ArrayList<RideCardHistory> records;

    /**
     * Returns the field itself, not a copy, so it is null until records is set.
     */
    @Override
    public List getResult() {
        return records;
    }

}
