/*
 * Base adapter: a context-holding BaseLifecycle that is also a RewardVideoLoader.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.loader.BaseLifecycle

abstract class BaseRewardVideoAdAdapter(context: Context) : BaseLifecycle(context),
    RewardVideoLoader
