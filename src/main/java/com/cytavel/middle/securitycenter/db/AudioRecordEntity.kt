package com.cytavel.middle.securitycenter.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 一个录音片段：属于某用户某订单的一次录音（recordStartTime），第 fragmentIndex 段，存于 path；
 * 上传后记下 ossPath/ossResult，status 为上传状态。时间单位毫秒。
 */
@Entity(tableName = "audio_record")
class AudioRecordEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var userId: String = "",
    var orderId: String = "",
    var orderStatus: Int = 0,
    var roleType: Int = 0,
    var recordStartTime: Long = 0,
    var splitStartTime: Long = 0,
    var duration: Long = 0,
    var fragmentIndex: Int = 1,
    var path: String = "",
    var ossPath: String? = null,
    var ossResult: String? = null,
    var status: Int = 0
)
