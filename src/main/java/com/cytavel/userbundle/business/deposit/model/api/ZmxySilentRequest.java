/*
 * Builds the request for a silent credit-score authorization, carrying location codes and the
 * business source, where "0" means the login page and "4" means deposit-free card purchase. The
 * constructor passes a fixed method name to the parent request, and getDataClazz names
 * ZmxySilentResult as the type the response data is read into.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.ZmxySilentResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 静默授权信用分
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZmxySilentRequest extends UserMustLoginApiRequest<ZmxySilentResult> {

    // 登录来源
    public static final String SOURCE_PAGE_LOGIN = "0";
    // 免押购卡来源
    public static final String SOURCE_PAGE_FREE_BUY_CARD = "4";

    private String cityCode;
    private String adCode;

    // 业务来源id
    private String sourceId;
    // 业务来源：0-登录页面，4-免押购卡
    private String source;

    public ZmxySilentRequest() {
        super("user.account.appSilentZhimaFree");
    }

    /**
     * Tells the parent request which class the response data is mapped to.
     */
    @Override
    public Class<ZmxySilentResult> getDataClazz() {
        return ZmxySilentResult.class;
    }
}
