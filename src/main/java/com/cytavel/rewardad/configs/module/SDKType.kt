/*
 * Maps integer SDK type codes to enum values, with every unrecognized code becoming TYPE_UNKNOWN.
 */
package com.cytavel.rewardad.configs.module

enum class SDKType(val type: Int) {
    TYPE_UNKNOWN(-1),
    TYPE_CSJ(1);

    companion object {
        fun fromType(type: Int): SDKType {
            return when (type) {
                TYPE_CSJ.type -> TYPE_CSJ
                else -> TYPE_UNKNOWN
            }
        }

        /**
         * A null type also counts as unknown.
         */
        fun isUnknown(type: SDKType?) = type == null || type == TYPE_UNKNOWN
    }
}
