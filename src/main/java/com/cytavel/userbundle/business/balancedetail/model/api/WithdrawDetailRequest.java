/*
 * Describes the logged-in-only API call "user.account.withdrawDetail". It carries optional city
 * area and city codes, ignores unknown JSON properties, and declares WithdrawDetailEntity as the
 * type its response data is read into.
 */
package com.cytavel.userbundle.business.balancedetail.model.api;

import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 提现详情接口
 */
@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
public class WithdrawDetailRequest extends UserMustLoginApiRequest<WithdrawDetailEntity> {

    /** 城市地区编码 */
    private String adCode;

    /** 城市编码 */
    private String cityCode;

    public WithdrawDetailRequest() {
        super("user.account.withdrawDetail");
    }

    @Override
    public Class<WithdrawDetailEntity> getDataClazz() {
        return WithdrawDetailEntity.class;
    }

}
