/*
 * Requests one page of the credit-point history log through the must-login base request, and
 * parses the reply as NewCreditList. The guid field acts as the paging cursor:
 * CreditHistoryPresenter sends an empty string for the first page and the previous page's lastId
 * for each later one.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.userbundle.business.credit.history.model.entity.NewCreditList;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCreditListRequest extends UserMustLoginApiRequest<NewCreditList> {

    public NewCreditListRequest() {
        super("user.creditpoint.getCreditPointHisLogList");
    }

    private String guid;

    @Override public boolean canEqual(Object o) {
        return o instanceof NewCreditListRequest;
    }

    @Override public Class<NewCreditList> getDataClazz() {
        return NewCreditList.class;
    }
}
