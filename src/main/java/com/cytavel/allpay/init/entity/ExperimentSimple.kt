package com.cytavel.allpay.init.entity

/**
 * 实验标识与命中的分组
 */
class ExperimentSimple {
    var experimentKey: String? = null
    var groupKey: String? = null
}
