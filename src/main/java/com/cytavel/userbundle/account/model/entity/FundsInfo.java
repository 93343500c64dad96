/*
 * Holds a user's account funds and deposit state as a serializable data object. Lombok's @Data
 * generates its accessors, equals and hashCode, and Jackson fills it from JSON while skipping any
 * unknown properties. Four predicates derive state from the stored fields. Three of them pair
 * inFreeDeptType with a positive surplusFreeDepDay to tell which deposit-free mode is running, and
 * the fourth reads accountStatus. With every field left at its default of zero, each predicate
 * returns false.
 */
package com.cytavel.userbundle.account.model.entity;

import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RenewalInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class FundsInfo implements Serializable {
    public int accountStatus;
    public int certStatus;
    public double accountBalance;
    public double deposit;
    private String depositChoice;
    private double needDeposit;
    @Deprecated
    private int monthCardRemainDays;
    /**
     * 支付宝状态
     */
    private boolean aliPayAgreementOpen;
    @Deprecated
    private boolean canGetMonthCard;
    @Deprecated
    private int monthCardFreeTime;
    @Deprecated
    private String cardTitle;
    @Deprecated
    private String cardUrl;
    public static final int DEPOSIT_VERSION_SECOND = 2;
    /**
     * Codes held in inFreeDeptType. Only types 4, 7 and 8 are tested by the predicates below.
     */
    public static int TYPE_FREEDEPOSIT_NO = 0;
    public static int TYPE_FREEDEPOSIT_NORMAL = 1;
    public static int TYPE_FREEDEPOSIT_MIDDLEOLD = 2;
    public static int TYPE_FREEDEPOSIT_YOUNG = 3;
    public static int TYPE_FREEDEPOSIT_ZMXY = 4;
    public static int TYPE_FREEDEPOSIT_UNDERGRADUATE = 5;
    public static int TYPE_FREEDEPOSIT_BUYCARD = 6;
    public static int TYPE_FREEDEPOSIT_STUDENT_NEW = 7;
    public static int TYPE_FREEDEPOSIT_0_YUAN = 8;
    @Deprecated
    private String depositAwardCardText;
    @Deprecated
    private String motorcycleCouponsText;
    @Deprecated
    private int depositAwardFreeDay;
    public String redPacketBalance;
    @Deprecated
    private int notifyCardDays;
    @Deprecated
    private int freeDepositDay;
    public int surplusFreeDepDay;
    @Deprecated
    private int freeDepositGiftMoney;
    private boolean freeExpireInScope;
    /**
     * @see #isWithoutPayFreeDeposit()
     */
    @Deprecated
    private boolean studentFreeDeposit;
    /**
     * @see #TYPE_FREEDEPOSIT_NO
     * @see #TYPE_FREEDEPOSIT_MIDDLEOLD
     * @see #TYPE_FREEDEPOSIT_NORMAL
     * @see #TYPE_FREEDEPOSIT_YOUNG
     * @see #TYPE_FREEDEPOSIT_ZMXY
     * @see #TYPE_FREEDEPOSIT_UNDERGRADUATE
     * @see #TYPE_FREEDEPOSIT_STUDENT_NEW
     */
    public int inFreeDeptType;
    @Deprecated
    private String olderFreeAge;
    @Deprecated
    private String olderFreeAward;
    @Deprecated
    private String olderFreeDays;
    @Deprecated
    private ArrayList<String> peakTimes;
    private int showFreeDeptCardType;
    private int zmxyFreeScore;
    private int zmxyScore;
    @Deprecated
    private int freePurchaseCardDay;
    @Deprecated
    private String freePurchaseCardFree;
    @Deprecated
    private String freshAwardCartText;
    @Deprecated
    private String freshPowerCouponText;
    /**
     * Fields missing from the JSON keep their Java default, so these lists stay null rather than
     * empty.
     */
    private List<Integer> showFreeApplyCarType;
    private List<Integer> inFreeApplyCarType;

    @Deprecated
    private boolean showPurchaseCard;
    private boolean showPurCardRemind;
    private ArrayList<RenewalInfo> freePurchaseCardPkgs;

    private String receiveCardText;
    private String receiveCardDays;
    public String bikeOccupyWarn;
    public int bikeOccupyWarnType;
    private boolean newUserByOrder;
    private int privilegeToastType;
    private boolean freeDepositActivity;
    public boolean freezeReturnFault;
    private boolean signCity;

    /**
     * A type match alone is not enough; days must also remain. For example, type 7 with 3 days
     * left gives true, while type 7 with 0 days gives false.
     */
    public boolean isNewStudentFreeDeposit() {
        // 新增学生免押是否进行中的判断
        return inFreeDeptType == FundsInfo.TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0;
    }

    /**
     * This is the check that the deprecated studentFreeDeposit flag points to. It uses type 8
     * under the same remaining-days rule.
     */
    public boolean isWithoutPayFreeDeposit() {
        return inFreeDeptType == FundsInfo.TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0;
    }

    /**
     * Same pattern for type 4: a negative or zero day count means the mode has ended.
     */
    public boolean isZMXYAvailable() {
        return inFreeDeptType == FundsInfo.TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0;
    }

    /**
     * Only the two status codes -3 and -4 count as frozen. Any other value, including the default
     * 0, returns false.
     */
    public boolean isAccountFreeze() {
        return accountStatus == -3 || accountStatus == -4;
    }

}
