/*
 * Template delivered to TemplateCallback.onSuccess: identifiers plus three reason lists, all
 * lateinit, so unset fields throw when read.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable
import java.util.ArrayList

class NPSTemplateInfo: Serializable {
    lateinit var guid: String
    lateinit var name: String
    lateinit var business: String
    lateinit var recommend: ArrayList<ReasonInfo>
    lateinit var neutral: ArrayList<ReasonInfo>
    lateinit var notRecommend: ArrayList<ReasonInfo>
}
