/*
 * Holds one red-packet record as parsed from the server, ignoring unknown fields, with chainable
 * setters. The type field picks how the adapter shows it: type 1 is read with awardStatus and its
 * 0, 1 and 2 values; type 2 is read with status and the withdrawal constants; type 3 uses neither.
 */
package com.cytavel.userbundle.business.redpacket.detail.model.entity;

import com.cytavel.bundlelibrary.cacheloader.LoaderItem;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode
@Accessors(
        chain = true
)
@Getter
@Setter
@ToString
public class RedPacketDetailInfo implements LoaderItem {
    //    奖励状态 0待提现 1提现成功 2提现失败
    public static final int STATUS_REDPACKET_WAIT_RECORDED=0;
    public static final int STATUS_REDPACKET_SUCCESS=1;
    public static final int STATUS_REDPACKET_LOS_EFFICACY=2;
    /**
     * The award and withdrawal constants share values, so 1 and 2 mean different things depending
     * on which field and type they are compared with.
     */
    public static final int STATUS_REDPACKET_WITHDRAW_GOING=1;
    public static final int STATUS_REDPACKET_WITHDRAW_FAILED=2;
    public static final int STATUS_REDPACKET_WITHDRAW_FINISH=3;
    public static final int STATUS_REDPACKET_WITHDRAW_CANCEL=5;
    public static final int TYPE_RED_PACKET = 1;
    public static final int TYPE_RED_PACKET_WITHDRAW_DEPOSIT = 2;
    public static final int TYPE_RED_PACKET_TO_BALANCE=3;
    //	奖励状态 0待提现 1提现成功 2提现失败
    private int awardStatus;
    //提现金额
    private String amount;
    //单车号
    private String bikeNo;
    /**
     * Compared with the withdrawal constants, and only for type 2 rows.
     */
    private int status;
    //提现发起时间
    private long time;
    /**
     * Matched against the three TYPE constants above.
     */
    private int type;
    private int source;
    /*提现类型数值 1红包提现 2保证金提现 3红包转到余额
        提现类型文案*/
    private String desc;
    //	失败原因
    private String failReason;
    //    规则地址
    private String ruleUrl;
}
