/*
 * Lists the supported payment methods. Each entry carries a Chinese display name, a channel code
 * string and a compose flag. Channel codes are unique across entries, but some display names
 * repeat.
 */
package com.cytavel.allpay.paycomponent.model.entity

/**
 * supportCompose defaults to false, so only the entries that pass true have it set. channelCode is
 * a String, so the leading zeros in codes such as "001" matter.
 */
enum class PayTypeEnum(val payTypeName: String, val channelCode: String, val supportCompose: Boolean= false) {
    //通用支付
    ALI_PAY("支付宝", "001", true),//支付宝
    ALI_NO_PWD_PAY("支付并免密", "102"),//支付宝免密并支付
    ALI_MINI_PROGRAM("支付宝小程序", "aliMiniProgram"),
    UMS_PP_PAY_ALI_MINI_PROGRAM("银联全民付支付宝小程序", "109", true),
    HUABEI_PAY("花呗分期支付", "103"),//花呗
    HUABEIPRE_PAY("花呗支付", "104", true),//花呗支付
    HUABEI_AUTO_PAY("花呗免密支付", "105"),//花呗免密支付
    HUABEI_MONTH_PAY("花呗月月付", "701"),//花呗月月付
    HUABEI_PAY_AND_SIGN("支付宝花呗支付并签约", "112"), // 花呗支付并签约
    ALI_PRE_AUTH("支付宝预授权", "106"),//预授权

    WECHAT_PAY("微信", "002", true),//微信
    WECHAT_NO_PWD_PAY("微信免密并支付", "204"),//微信免密支付
    /**
     * The display name is the same as WECHAT_NO_PWD_PAY's, so only channelCode tells the two
     * apart.
     */
    WECHAT_MINI_PROGRAM("微信免密并支付", "205"),//微信免密支付
    WECHAT_BAOFU_PAY("微信宝付", "206"), //微信宝付
    WX_MINI_PROGRAM("微信小程序", "wxMiniProgram"),

    BALANCE_PAY_020("惠选储值余额", "020"),
    BALANCE_PAY("余额", "003"),//余额
    BALANCE_PAY_1601("商户余额", "1601"),//商户余额
    /**
     * The name "余额" is also used by BALANCE_PAY, so looking an entry up by name is ambiguous.
     */
    ALL_BALANCE_PAY("余额", "013"),//余额

    DC_WALLET_PAY("数字人民币", "DCWALLET"),//数字人民币

    //银行卡支付
    CCB_BANK_PAY("建设银行","004", true),//建行
    CMBC_BANK_PAY("民生银行", "005"),//民生
    CMBC_BANK_INSTALLMENT_PAY("民生银行", "009"),//民生银行分期支付
    BOC_BANK_PAY("中国银行", "006"),//中行
    CMB_PAY("招商银行", "007", true),//招行
    ABC_BANK_PAY("农业银行", "1301"),//农行

    //农行数字人民币支付
    ABC_RMB_PAY("农行数币支付", "1302"),

    CUQ_PAY("银联云闪付", "1201", true),//云闪付

    CCB_RMB_PAY("建行数字人民币","1501"), //建行数币支付
    CCB_DC_PAY("建行数字人民币", "1502"),

    SPDB_PAY("浦发银行", "1401"),

    //交通银行数字人民币支付
    BCM_RMB_PAY("交通银行数字人民币","1801"),

    PSBC_PAY("邮政","1901"),

    BOB_PAY("北京银行","2101", true), // 北京银行

    JD_PAY("京东支付","2201", true), // 京东支付
}
