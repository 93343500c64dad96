/*
 * Configuration that can only be created through its Builder.
 */
package com.cytavel.rewardad.configs

class RewardAdConfig private constructor(private val builder: Builder) {

    class Builder {
        fun build(): RewardAdConfig = RewardAdConfig(this)
    }
}
