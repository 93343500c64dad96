package com.cytavel.userbundle.business.hellobi.model.entity;

import java.util.List;

import lombok.Data;

/**
 * One page of Hello-bi records, with the balance (totalPoint) and the points that expire at the
 * month's end (expirePoint).
 */
@Data
public class HelloBiHistory {
    private List<HelloBiRecord> records;
    private String totalPoint;
    private String expirePoint;
}
