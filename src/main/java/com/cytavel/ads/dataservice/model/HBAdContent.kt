package com.cytavel.ads.dataservice.model

/**
 * The ad server's answer: one HBAdSourcesBean a requested ad unit (its impid).
 */
class HBAdContent(var adm: List<HBAdSourcesBean>? = null)
