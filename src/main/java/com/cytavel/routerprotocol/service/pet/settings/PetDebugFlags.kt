/*
 * Holds process-wide debug switches for pets as static companion state with plain getters and
 * setters. The master switch and both sub-switches start true.
 */
package com.cytavel.routerprotocol.service.pet.settings

class PetDebugFlags {

    companion object {
        // 总开关，默认打开
        private var enabled: Boolean = true

        private var mockEnabled: Boolean = true

        private var freezeEnabled: Boolean = true

        /**
         * Built once when the companion initializes, so it holds both entries. Later
         * setMockEnabled or setFreezeEnabled calls never change it, and getFlags returns this same
         * mutable list.
         */
        private val flags = ArrayList<String>().apply {
            // 按开关的初始值加入 flags
            if (mockEnabled) add("mock")
            if (freezeEnabled) add("freeze")
        }

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        fun isEnabled(): Boolean = enabled

        fun setMockEnabled(value: Boolean) {
            mockEnabled = value
        }

        fun isMockEnabled(): Boolean = mockEnabled

        fun setFreezeEnabled(value: Boolean) {
            freezeEnabled = value
        }

        fun isFreezeEnabled(): Boolean = freezeEnabled

        fun getFlags(): ArrayList<String> = flags
    }
}
