package com.cytavel.middle.securitycenter.net.result

/** 录音上报结果：上传完成后提示用户的标题与说明 */
class ReportAudioRecordResult {
    var title: String? = null
    var desc: String? = null
}
