/*
 * Jackson-mapped result that adapts a list of credit items, stored under the record property, to
 * the generic loader result type.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class CreditRecordResult extends LoaderResult<CreditItem> {
    private List<CreditItem> record;

    @Override
    public List<CreditItem> getResult() {
        return record;
    }
}
