/*
 * Describes the cached request for the type-1 credit list that CreditRecordPresenter asks for when
 * showAll is false. It uses the same user.credit.record method and current-user guid as
 * CreditRecordRequest, but caches rows in BadCreditHistory. The three class getters tell
 * CacheLoaderApi to parse items as CreditItem, the response as CreditRecordResult, and which table
 * to use.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.dbbundle.tables.BadCreditHistory;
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
public class BadCreditRecordRequest extends CacheLoaderApi<CreditItem, BadCreditHistory, CreditRecordResult> {

    /**
     * Lombok's chained setter returns this, so setType(1) can start the presenter's call chain.
     */
    private int type;

    public BadCreditRecordRequest() {
        // The guid is read when the request object is created, so a request made before the user
        // changes keeps the earlier guid.
        super("user.credit.record", UserRequestConfig.getInstance().getUserInfo().getGuid());
    }

    /**
     * Lombok's equals calls canEqual and includes superclass fields, so only
     * BadCreditRecordRequest instances can compare equal.
     */
    @Override public boolean canEqual(Object o) {
        return o instanceof BadCreditRecordRequest;
    }

    @Override public Class<CreditItem> getDataClazz() {
        return CreditItem.class;
    }

    @Override public Class<CreditRecordResult> getResultClazz() {
        return CreditRecordResult.class;
    }

    @Override public Class<BadCreditHistory> getTableClazz() {
        return BadCreditHistory.class;
    }
}
