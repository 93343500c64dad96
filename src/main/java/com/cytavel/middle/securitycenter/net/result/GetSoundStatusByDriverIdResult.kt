package com.cytavel.middle.securitycenter.net.result

/** 车主的录音开启状态："1" 表示已开启 */
class GetSoundStatusByDriverIdResult {
    var soundOpenStatus: String? = null
}
