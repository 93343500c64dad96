/*
 * Holds three flags: verification needed, deposit waivable, and credit service not opened.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import lombok.Data;

@Data
public class ZmxyResult {

    private boolean needCert; // 是否需要实名认证
    private boolean zmxyFreeResult; // 是否可以免押
    private boolean zmxyNotOpen; // 芝麻信用是否没开通
}
