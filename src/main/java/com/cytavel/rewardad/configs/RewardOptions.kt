/*
 * Holds no options yet; build() just wraps its Builder.
 */
package com.cytavel.rewardad.configs

class RewardOptions private constructor(private val builder: Builder) {

    class Builder {

        fun build(): RewardOptions {
            return RewardOptions(this)
        }
    }
}
