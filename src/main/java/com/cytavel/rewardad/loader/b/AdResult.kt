/*
 * Pairs the requested slot with its controller, handed over on request success.
 */
package com.cytavel.rewardad.loader.b

import com.cytavel.rewardad.RewardAdSlot

class AdResult(val adSlot: RewardAdSlot, val ad: AdController)
