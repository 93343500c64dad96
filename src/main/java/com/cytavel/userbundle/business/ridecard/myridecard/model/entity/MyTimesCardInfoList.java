package com.cytavel.userbundle.business.ridecard.myridecard.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/** 我的次卡（user.timescard.myCard）：用户持有的次卡列表 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyTimesCardInfoList {
    private List<MyTimesCardInfo> timesCardList;
}
