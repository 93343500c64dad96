/*
 * Loads several AB test switches into process-wide fields on the first init call and wraps grey
 * config values in LiveData. Until init runs, the fields hold their declared defaults. Later init
 * calls return at once, because isInitialized is set only after every field is assigned.
 */
package com.cytavel.recommend.galileo

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult

object GalileoConfig {
    var openSelf: Boolean = false//1是走自己的ab
    var abType: String = "V11"
    var isOpenUiConflict = true
    var spotMaxShowCount: Int = 3
    var isNewUseSelf = false

    var isInitialized = false

    fun init(appContext: Context) {
        if (isInitialized) return

        val result: AbTestResult =
            AbTestManager.getInstance().getAbTestResult(appContext, "202206011043056306", "202206011043061516")

        // True only when the arg parses to 1; a missing, non-numeric or other value gives false.
        openSelf = result.versionArgs?.get("openSelf")?.toIntOrNull() == 1

        spotMaxShowCount = result.versionArgs?.get("spotMaxShowCount")?.toIntOrNull() ?: 3

        // Raises low values to 3: "1" gives 3, "5" stays 5, and a missing or non-numeric arg
        // already fell back to 3.
        if (spotMaxShowCount < 3) {
            spotMaxShowCount = 3
        }

        // A missing or non-numeric abType yields "V11", while "12" yields "V12".
        abType = "V${
            AbTestManager.getInstance().getAbTestResult(appContext, "202205301731276195", "202205301731283941")
                    .versionArgs?.get("abType")?.toIntOrNull() ?: 11
        }"
        // Defaults to true when the arg is missing or non-numeric, unlike openSelf and
        // isNewUseSelf.
        isOpenUiConflict = (AbTestManager.getInstance().getAbTestResult(
                appContext,
                "202206061435334263",
                "202206061435340088"
        ).versionArgs?.get("isOpen")?.toIntOrNull() ?: 1) == 1
        isNewUseSelf = AbTestManager.getInstance().getAbTestResult(
                appContext,
                "202206101157325859",
                "202206101157330716"
        ).versionArgs?.get("newUseSelf")
                ?.toIntOrNull() == 1

        Log.d(
                "GalileoUtils",
                " openSelf $openSelf spotMaxShowCount $spotMaxShowCount abType $abType isOpenUiConflict $isOpenUiConflict  isNewUseSelf $isNewUseSelf"
        )

        isInitialized = true
    }

    fun getGreyLiveData(greyKey: String): MutableLiveData<String?> {
        return try {
            // Each call returns a new LiveData, holding null for a missing key or when reading the
            // store throws.
            MutableLiveData(GreyConfigStore.map()[greyKey])
        } catch (e: Exception) {
            MutableLiveData(null)
        }
    }
}
