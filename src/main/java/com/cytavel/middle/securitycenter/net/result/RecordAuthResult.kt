package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 场景的录音授权内容：页面标题、正文（http 地址或离线页）、协议说明与按钮；soundOpenStatus "1"
 * 表示录音已开启。
 */
@Parcelize
class RecordAuthResult(
    var visible: Boolean? = null,
    var pageTitle: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var pageBody: String? = null,
    var urlDesc: String? = null,
    var url: String? = null,
    var soundOpenStatus: String? = null,
    var buttons: List<ButtonInfo>? = null
) : Parcelable
