/*
 * load starts an ad request; the CSJ adapter reports its outcome through DspRequestListener.
 */
package com.cytavel.rewardad.loader.adapter

interface RewardVideoLoader {
    fun load()
}
