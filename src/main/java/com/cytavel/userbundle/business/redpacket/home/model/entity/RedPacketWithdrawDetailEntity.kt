package com.cytavel.userbundle.business.redpacket.home.model.entity

import java.io.Serializable

/** The Alipay account a ride award withdrawal goes to; handed to the withdrawal screen as an extra. */
class RedPacketWithdrawDetailEntity(
    var aliPayAccount: String? = null,
    var aliPayName: String? = null
) : Serializable
