/*
 * Response data of ZmxySilentRequest, holding the same three flags as ZmxyResult and implementing
 * Serializable.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 静默授权信用分
 */
@Data
public class ZmxySilentResult implements Serializable {

    private boolean zmxyFreeResult; // 是否可以免押
    private boolean needCert; // 是否需要实名认证
    private boolean zmxyNotOpen; // 芝麻信用是否没开通
}
