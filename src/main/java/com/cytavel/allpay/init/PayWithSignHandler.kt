package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * 先签约后支付功能处理器接口
 */
interface PayWithSignHandler {

    /** 渠道支付模式名称 */
    fun getPayChannel(): String

    /** 动态实验标识列表 */
    fun getExperiments(context: Context): Map<String, ExperimentSimple>

    /** 查询某个实验是否启用 */
    fun isExperimentEnabled(context: Context, experiment: ExperimentSimple): Boolean

    /** 是否已签约 */
    fun isSignAvailable(context: Context): Boolean

    /**
     * 获取渠道查询配置列表
     *
     * @return 渠道查询配置列表
     */
    fun getChannelQueryConfigs(): Map<String, ChannelQueryConfig>

    /** 最大重试次数 */
    fun getMaxRetry(): Int

    /** 轮询间隔 */
    fun getPollInterval(): Int

    /** 场景类型 */
    fun getSceneType(): Int

    /**
     * 额外参数，key-value 形式传递
     */
    fun getExtraParams(): Map<String, String>

    /** 是否支持签约免密 */
    fun isSignSupported(context: Context): Boolean
}
