/*
 * Describes the cached request for the full credit list (type 0) that CreditRecordPresenter uses
 * when showAll is true. It shares the user.credit.record method and current-user guid with
 * BadCreditRecordRequest and differs only in caching rows in the CreditHistory table. The getters
 * give CacheLoaderApi the item class, the result class, and the table class.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.dbbundle.tables.CreditHistory;
import com.cytavel.userbundle.business.credit.history.model.entity.CreditRecordResult;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.cytavel.userbundle.config.UserRequestConfig;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class CreditRecordRequest extends CacheLoaderApi<CreditItem, CreditHistory, CreditRecordResult> {

    /**
     * The chained setter returns this, which lets the presenter write setType(0) and go on to the
     * paging setters.
     */
    private int type;

    public CreditRecordRequest() {
        // The current user's guid is taken at construction, so each request is tied to the user
        // who was logged in at that moment.
        super("user.credit.record", UserRequestConfig.getInstance().getUserInfo().getGuid());
    }

    /**
     * Limits Lombok's equals, which also compares superclass state, to CreditRecordRequest
     * instances.
     */
    @Override public boolean canEqual(Object o) {
        return o instanceof CreditRecordRequest;
    }

    @Override public Class<CreditItem> getDataClazz() {
        return CreditItem.class;
    }

    @Override public Class<CreditRecordResult> getResultClazz() {
        return CreditRecordResult.class;
    }

    @Override public Class<CreditHistory> getTableClazz() {
        return CreditHistory.class;
    }
}
