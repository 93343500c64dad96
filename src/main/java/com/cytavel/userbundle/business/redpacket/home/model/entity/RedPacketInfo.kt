package com.cytavel.userbundle.business.redpacket.home.model.entity

/**
 * The user's ride award (red packet) account: the amount that can be withdrawn, the amount waiting
 * to go to the wallet, and the withdrawal limits.
 */
class RedPacketInfo(
    var amount: String = "0",
    var canWithdraw: Boolean = false,
    var withDrawAmount: String? = null,
    var remainWithdrawTime: Int = 0,
    var lowerLimitAmount: String? = null
)
