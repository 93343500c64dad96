/*
 * Describes the logged-in-only API call "user.account.getBalanceDetail". It carries optional city
 * area and city codes, ignores unknown JSON properties, and declares BalanceDetailEntity as the
 * type its response data is read into.
 */
package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 获取余额详情接口
 */
@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
public class BalanceDetailRequest extends UserMustLoginApiRequest<BalanceDetailEntity> {

    /** 城市地区编码 */
    private String adCode;

    /** 城市编码 */
    private String cityCode;

    public BalanceDetailRequest() {
        // The method name passed to the superclass selects the server endpoint this request is
        // sent to.
        super("user.account.getBalanceDetail");
    }

    @Override
    public Class<BalanceDetailEntity> getDataClazz() {
        return BalanceDetailEntity.class;
    }

}
