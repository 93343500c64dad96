/*
 * Wraps a JSON list of times card history events as a LoaderResult, handing the records list to
 * the loader through getResult.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TimesCardRecord extends LoaderResult<TimesCardHistory> {
    private ArrayList<TimesCardHistory> records;

    public boolean canEqual(Object o) {
        return o instanceof TimesCardRecord;
    }

    /**
     * Returns the field itself, not a copy, so a response without records yields null.
     */
    @Override
    public List<TimesCardHistory> getResult() {
        return this.records;
    }
}
