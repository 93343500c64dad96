/*
 * Contract for loading and closing the top publicity, with results sent back to the view side
 * through PublicityCallback.
 */
package com.cytavel.platform.scan.internal.publicity

import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity

// 广告层的presenter
internal interface PublicityPresenter {

    fun loadTopPublicity()

    fun closePublicity()

    interface PublicityCallback {
        fun onPublicityLoaded(publicity: PublicityEntity)

        fun onPublicityClosed()
    }
}
