/*
 * Answer record passed to saveData; lateinit strings throw if read unset, point defaults to 0.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSSaveDataInfo: Serializable {
    lateinit var adGuid: String
    lateinit var surveyGuid: String
    lateinit var cityCode: String
    lateinit var tagId: String
    lateinit var optionList: String
    var point: Int = 0
    lateinit var remark: String
}
