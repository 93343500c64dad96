/*
 * Reads a platform switch and merges device model names into the static
 * MYWebInitConfig.sDisableFeatureModels array. The model names come from
 * UCConfigUtils.problemModels, or from a built-in set when that list is empty, and only names not
 * already in the array are appended.
 */
package com.cytavel.bifrost.utils

import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.mpaas.myweb.api.MYWebInitConfig

object BifrostConfigUtils {

    /**
     * Builds a new array instead of changing the old one: existing entries keep their positions
     * and new names follow in the set's iteration order, so a repeat call adds nothing once every
     * name is present. Any exception is caught here and nothing is logged.
     */
    fun addProblemModels() {
        try {
            val problemModels: Set<String> =
                if (UCConfigUtils.problemModels.isEmpty()) {
                    setOf(
                        "RMX3770", "RMX3751", "ELS-AN00", "M2012K11C", "JKM-AL00",
                        "VKY-AL00", "M2006C3LC", "V2338A", "MNA-AL00", "ADA-AL00",
                        "ZTE A2023H", "Redmi 8A", "J9210"
                    ).also {
                        ErrorLogger.info("addProblemModels", " originModels  $it")
                    }
                } else {
                    UCConfigUtils.problemModels.toSet().also {
                        ErrorLogger.info("addProblemModels", " problemModels " + it)
                    }
                }

            ErrorLogger.info(
                "addProblemModels",
                "addProblemModels sta " + MYWebInitConfig.sDisableFeatureModels.toSet()
            )
            val needAddModels =
                problemModels.filter { !MYWebInitConfig.sDisableFeatureModels.toSet().contains(it) }
            if (needAddModels.isNotEmpty()) {
                // Sized as the existing entries plus the new ones: for example, 3
                // existing and 2 new give 5 slots.
                val newArray =
                    arrayOfNulls<String>(MYWebInitConfig.sDisableFeatureModels.size + needAddModels.size)
                System.arraycopy(
                    MYWebInitConfig.sDisableFeatureModels,
                    0,
                    newArray,
                    0,
                    MYWebInitConfig.sDisableFeatureModels.size
                )
                var index = MYWebInitConfig.sDisableFeatureModels.size
                needAddModels.forEach {
                    newArray[index] = it
                    index++
                }
                // Assigning back to the static field is what makes later readers see the merged
                // list.
                MYWebInitConfig.sDisableFeatureModels = newArray
                ErrorLogger.info(
                    "addProblemModels",
                    "addProblemModels end " + MYWebInitConfig.sDisableFeatureModels.toList()
                )
            } else {
                ErrorLogger.info("addProblemModels", "No new models to add.")
            }
        } catch (e: Exception) {

        }
    }

    fun isOpenBackIntercept(): Boolean {
        return try {
            // Yields true when the key is missing, when the value is null, or when anything is
            // thrown, so interception stays on unless the value is explicitly false.
            ConfigCenterManager.getInstance().getGroup("Platform")
                .getValue<Boolean>("bifrost_miniapp_back_switch", true) ?: true
        } catch (e: Throwable) {
            true
        }
    }
}
