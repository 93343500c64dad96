package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

/**
 * One page of the growth-point bill.
 */
data class MissionScoreListEntity(
    var list: List<MissionScoreEntity>? = null,
    var hasMore: Boolean = false
)
