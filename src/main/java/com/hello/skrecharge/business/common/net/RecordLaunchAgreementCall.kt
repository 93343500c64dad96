/*
 * Records the given launch agreements by calling recordLaunchAgreement on the IO dispatcher,
 * together with an optional block that receives the request action.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKRecordLaunchAgreementAction
import com.hello.skrecharge.business.common.model.entity.Agreement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecordLaunchAgreementCall
@JvmOverloads
constructor(
        private val agreementList: ArrayList<Agreement>,
        private val requestBlock: ((SKRecordLaunchAgreementAction) -> Unit)? = null) {

    // Switches to the background dispatcher before sending the request
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        // The block is handed on as it is; this class never invokes it itself.
        recordLaunchAgreement(agreementList, requestBlock)
    }
}
