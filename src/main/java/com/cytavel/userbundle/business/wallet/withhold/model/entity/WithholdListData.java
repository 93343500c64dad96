/*
 * Response data of the agreement-list request, wrapping its Withhold entries.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.entity;

import java.util.List;

import lombok.Data;

@Data
public class WithholdListData{

    private List<Withhold> list;

}
