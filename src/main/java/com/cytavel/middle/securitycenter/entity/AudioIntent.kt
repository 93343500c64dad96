package com.cytavel.middle.securitycenter.entity

/**
 * What a trip recording is for: the order (and the driver's order), its status, the role
 * (userType 1 passenger, 2 car owner) and the scene that opened the recording.
 */
data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val userType: Int,
    val sceneNo: String
)
