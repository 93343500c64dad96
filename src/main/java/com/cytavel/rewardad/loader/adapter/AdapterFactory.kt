/*
 * Picks the loader for a request by the slot's SDK type; every type, TYPE_CSJ included, yields a
 * CSJRewardVideoAdapter bound to the given context, request and listener.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.a.DspRequestListener
import com.cytavel.rewardad.loader.a.RequestInfo
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter

object AdapterFactory {

    fun create(context: Context, reqInfo: RequestInfo, listener: DspRequestListener): RewardVideoLoader {
        return when (reqInfo.adSlot.sdkType) {
            SDKType.TYPE_CSJ -> CSJRewardVideoAdapter(context, reqInfo, listener)
            else -> CSJRewardVideoAdapter(context, reqInfo, listener)
        }
    }

}
