/*
 * Declares one suspending request that takes a block from Int to HiResponse.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse

interface ReviewRequester {
    suspend fun request(
        block: (Int) -> HiResponse<Any?>
    ): HiResponse<Any?>
}
