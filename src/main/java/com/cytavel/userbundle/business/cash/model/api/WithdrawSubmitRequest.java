/*
 * Request body for withdrawing an amount to an Alipay account, built on the login-required API
 * request with the method name "user.account.withdraw". Lombok generates chained accessors,
 * toString, and equals/hashCode that include the superclass fields.
 */
package com.cytavel.userbundle.business.cash.model.api;

import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawSubmitRequest extends UserMustLoginApiRequest<String> {
    public WithdrawSubmitRequest() {
        super("user.account.withdraw");
    }

    private double amount;               //提现金额
    private String aliPayAccount;        //支付宝账户
    private String aliPayAccountId;        //支付宝账户id
    private String aliPayName;           //支付宝真实名字

    @Override
    public Class<String> getDataClazz() {
        return String.class;
    }

}
