/*
 * Carries the result of checking a ride for ending: ride status, cost and discount figures, the
 * parking-area verdict with its penalties, and e-bike and card details. Lombok generates every
 * getter, setter, equals/hashCode and toString. Jackson ignores unknown JSON properties, so extra
 * keys in a payload do not make deserialization fail. The int code fields are read by the boolean
 * helpers, which compare them against the constants declared in the class.
 */
package com.cytavel.userbundle.business.order.arrearspay.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 结束骑行校验结果
 *
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCheck implements Serializable {

    //骑行进行中
    public static final int STATUS_RIDE_GOING = 0;
    //骑行结算中
    public static final int STATUS_RIDE_BILLING = 1;
    //骑行结算完成
    public static final int STATUS_RIDE_FINISH = 2;
    //骑行异常完成
    public static final int STATUS_RIDE_ABNORMAL = 3;
    //异常锁车进行中
    public static final int STATUS_RIDE_LOCKTEMP = 4;

    //普通停车不在停车区
    public static final int TYPE_NOT_IN_NORMAL_PARK_AREA = 1;
    //在禁停区停车
    public static final int TYPE_FORBIDDEN_PARK_AREA = 2;
    //达到运营区域边沿还车
    public static final int TYPE_SERVICE_AREA_EDGE = 3;
    //超运营区域
    public static final int TYPE_SERVICE_AREA_OUT = 4;

    //还车意愿
    public static final int TYPE_CAN_NOT_SEND_BACK = 0;
    /**
     * sendBack holds one of these two codes, and isSendback treats only 1 as true.
     */
    public static final int TYPE_CAN_SEND_BACK = 1;

    //红包订单类型
    public static final int TYPE_ORDER_REDPACKET = 2;

    /**
     * Compared against the STATUS_RIDE_* codes 0 to 4. The int default 0 equals STATUS_RIDE_GOING,
     * so an unset status reads as a ride still going.
     */
    private int status;

    private String bikeNo;

    // 单位Cal（卡路里）
    private BigDecimal calories;

    private String orderGuid;
    //原始费用
    private BigDecimal origCost;


    /**
     * 骑行费用
     */
    private BigDecimal rideConst;
    /**
     * 到达放大限制时间（分钟）
     * ，开始加价
     */
    private int criticalTime;
    /**
     * 用户使用单车时间
     */
    private int rideTime;
    /**
     * 免费骑行时间
     */
    private String freeRideTime;
    /**
     * 骑行距离
     */
    private String distance;

    /**
     * Defaults to -1, which matches TYPE_DISCOUNT_DEFAULT. Set values come from the
     * TYPE_DISCOUNT_* codes, which run from -1 to 11.
     */
    private int discountType = -1;
    private String discountDesc;
    private String discountMoney;
    /**
     * Unlike discountMoney, which is held as text, this is a BigDecimal and stays null until set.
     */
    private BigDecimal couponDiscount;
    private long createTime;
    private String insuranceText;
    private String insuranceUrl;

    /**
     * 是否已支付宝代扣
     */
    private boolean aliPayAgreementPay;

    /**
     * 是否允许报障
     */
    private boolean enableReportFault;
    /**
     * 距离报障截止时间间隔
     */
    private int enableReportFaultLimitTime;

    /**
     * vip会员过期的时间戳
     */
    private long vipExpireDate;

    /**
     * 精确订单类型
     */
    private int orderType;

    /**
     * 是否有可用的红包
     */
    private boolean hasRedEnvelope;

    /**
     * 秒表示的骑行时间
     */
    private int rideTimeInSeconds;

    /**
     * 违停处罚
     */
    private String penalty;

    /**
     * 禁停区处罚
     */
    private String inForbiddenPenalty;

    /**
     * 禁停区处罚信用分
     */
    private String inForbiddenCreditScore;

    /**
     * EV车型：1：普通车型  2：电动车
     */
    private int bikeType;

    /**
     * 剩余电量
     */
    private int energy;

    /**
     * 车辆状态
     */
    private int evBikeStatus;

    /**
     * 口碑字段
     */
    private String koubeiUrl;

    /**
     * 是否逾期
     */
    private boolean hasOverdue;

    /**
     * 强制还车的服务费
     */
    private String forceReturnBikeCost;

    /**
     * 老年人免费费用文案
     */
    private String olderFreeDiscount;

    /**
     * 骑行本次获得迷豆数
     */
    private long orderPoint;

    /**
     * 当前用户可使用迷豆
     */
    private long userAllPoint;

    /**
     * 是否需要显示普通停车文案
     */
    private boolean showNormalParkText;

    /**
     * 停车区标识
     */
    private int normParkFlag;

    /**
     * 自愿停车贡献文案
     */
    private String contributionCopy;

    /**
     * 捐献金额
     */
    private BigDecimal contributedMoney;

    /**
     * 累计捐献金额
     */
    private BigDecimal totalContributedMoney;

    /**
     * pointId,购买月卡时需要
     */
    private String pointId;

    /**
     * 停车区标识
     */
    private int mcNormParkFlag;

    /**
     * 停车区状态
     */
    private int parkAreaType;
    /**
     * 违停罚款金额
     */
    private double inForbiddenPrice;

    /**
     * 违停次数
     */
    private int inForbiddenTimes;

    /**
     * 触发违停类型
     */
    private int inForbiddenFineType;

    /**
     * 是否蓝牙开锁
     */
    private boolean blueToothOpenLock;

    /**
     * 还车意愿，0：不能 1：能
     */
    private int sendBack;

    //是否允许还车待价
    public boolean isSendback(){
         // Only exactly 1 gives true. A 0 or any other value gives false.
         return this.sendBack == 1;
    }
    /**
     * 经过运营区域算多少次费用
     */
    private int outTimes;

    //是否按出运营区域次数计费
    public boolean isServiceAreaOutTimesForCost(){
        // Uses a strict greater-than. With outTimes 1 or 0 it returns false; with 2 it returns
        // true.
        return this.outTimes > 1;
    }

    /**
     * 出运营区域钱数
     */
    private int outPrice;

    /**
     * 还车起点
     */
    private double startLat;
    /**
     * Both start coordinates are primitive doubles, so an unset point reads as 0.0, 0.0, not as
     * missing.
     */
    private double startLng;

    /**
     * 随机立减
     */
    private String randomReduction;
    private String reductionUrl;
    
    
    /**
     * 骑行卡规则
     */
    private String rideCardRuleTime;

    /**
     * 电单车骑行卡剩余次数及优惠
     */
    private String evRideCardLeftCount;
    /**
     * JSON property names follow these accessor names as spelled. Renaming a field such as this
     * one changes the key that clients see.
     */
    private String evRideCardDisount;

    /**
     * Lombok's equals calls canEqual on the other object, and Lombok does not generate its own
     * canEqual when one is declared. This one accepts any RideCheck instance, subclasses included.
     */
    public boolean canEqual(Object o) {
        return o instanceof RideCheck;
    }

    /**
     * TYPE_IN_FORBIDDEN_FINE_AUTO is 0, so an unset inForbiddenFineType also reads as automatic.
     * The constant is declared further down, which is legal for static fields.
     */
    public boolean isInForbiddenFineAuto(){
        return this.inForbiddenFineType == TYPE_IN_FORBIDDEN_FINE_AUTO;
    }

    /**
     * A strict greater-than again: one violation gives false and two give true.
     */
    public boolean isTriggerForbiddenAreaCost(){
        return this.inForbiddenTimes > 1;
    }

    /**
     * The four park-area checks each test parkAreaType against one code (2 here), so at most one
     * of them is true. The default 0 matches none of them.
     */
    public boolean isInForbiddenParkArea(){
        return this.parkAreaType == TYPE_FORBIDDEN_PARK_AREA;
    }

    /**
     * Matches code 1, TYPE_NOT_IN_NORMAL_PARK_AREA.
     */
    public boolean isNotInNormalPark(){
        return this.parkAreaType == TYPE_NOT_IN_NORMAL_PARK_AREA;
    }

    /**
     * Matches code 3, TYPE_SERVICE_AREA_EDGE.
     */
    public boolean isServiceAreaEdge(){
        return this.parkAreaType == TYPE_SERVICE_AREA_EDGE;
    }

    /**
     * Matches code 4, TYPE_SERVICE_AREA_OUT.
     */
    public boolean isServiceAreaOut(){
        return this.parkAreaType == TYPE_SERVICE_AREA_OUT;
    }


    //////////////////////////////////////////////
    //// 还车违规策略类型 ////
    /////////////////////////////////////////////

    //触发违停处罚 - 自动处罚
    public static final int TYPE_IN_FORBIDDEN_FINE_AUTO = 0;

    //触发违停处罚 - 人工审核
    public static final int TYPE_IN_FORBIDDEN_FINE_MANUAL_REVIEW = 1;


    //////////////////////////////////////////////
    //// 骑行订单类型 ////
    /////////////////////////////////////////////

    //默认优惠类型
    public static final int TYPE_DISCOUNT_DEFAULT = -1;
    //普通自行车
    public static final int TYPE_BIKE_DEFAULT = 1;
    // 电单车（电动车）
    public static final int TYPE_BIKE_ELECTRIC = 2;


    /**
     * Sits apart from the block below, but it fills code 1. Together with TYPE_DISCOUNT_DEFAULT,
     * each discountType code from -1 to 11 is used exactly once.
     */
    public static final int TYPE_DISCOUNT_SPECIAL_TIME = 1;

    //普通停车时不在普通停车区(Mmc)
    public static final int TYPE_RIDE_OVER_NORM_PARK = 1;
    //普通停车时不在普通停车区(Hmc)
    public static final int TYPE_RIDE_OVER_COMMON_PARK = 0;


    //////////////////////////////////////////////
    //// 优惠类型 ////
    /////////////////////////////////////////////
    public static final int TYPE_DISCOUNT_TRANSFER = 0;

    /**
     * 限时免费骑行
     */
    public static final int TYPE_DISCOUNT_LIMIT_RIDE_TIME_FREE = 2;

    /**
     * Codes 3 to 6 are discountType values, not orderType values.
     */
    public static final int TYPE_DISCOUNT_VIP = 3;

    /**
     * Distinct from TYPE_ORDER_REDPACKET (2), which is an orderType code. Comparing discountType
     * against that constant would match limit-free time instead.
     */
    public static final int TYPE_DISCOUNT_RED_ENVELOPE = 4;

    /**
     * Code 5 in the discountType sequence.
     */
    public static final int TYPE_DISCOUNT_RIDECARD = 5;

    /**
     * Code 6, followed by the elderly, student, credit, short-ride and times-card codes 7 to 11.
     */
    public static final int TYPE_DISCOUNT_SPECIAL_PACKAGE = 6;

    /**
     * 老年人免费优惠费用
     */
    public static final int TYPE_DISCOUNT_OLDER_FREE_DEPT = 7;

    /**
     * 中小学生优惠费用
     */
    public static final int TYPE_DISCOUNT_MID_STUDENT_FREE_DEPT = 8;

    /**
     * 芝麻信用优惠费用
     */
    public static final int TYPE_DISCOUNT_ZMXY_FREE_DEPT = 9;

    /**
     * 短途免费
     */
    public static final int TYPE_DISCOUNT_SHORT_TIME_FREE = 10;
    
    /**
     * 次数卡
     */
    public static final int TYPE_DISCOUNT_TIMES_CARD = 11;

    /**
     * AR扫描
     */
    public static final int MDL_TYPE_AR_SCAN = 0;

    /**
     * 规范停车
     */
    public static final int MDL_TYPE_NORM_PARK = 1;

}
