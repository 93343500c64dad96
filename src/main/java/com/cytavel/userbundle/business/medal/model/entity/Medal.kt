package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

/**
 * A medal: status 1 once earned (medalDate, epoch milliseconds; medalRank, the user's place among
 * those who earned it), else the progress towards it (process, 0 to 1) and where to earn it
 * (androidActionUrl). medalType 0 medals are earned by riding and show no button.
 */
data class Medal(
    var medalId: String? = null,
    var medalName: String? = null,
    var medalIcon: String? = null,
    var medalDesc: String? = null,
    var medalType: Int = 0,
    var status: Int = 0,
    var process: Float = 0f,
    var medalRank: Int = 0,
    var medalDate: Long = 0,
    var androidActionUrl: String? = null
) : Serializable
