/*
 * Returns PrivacyContentProvider's content only when the value read through `as`.a().b under
 * hzk_sp_privacy equals hasPrivacy, and an empty string otherwise. Because the default is none, an
 * absent key also yields the empty string.
 */
package com.hello.skrecharge.business.common.resource

import android.content.Context
import com.blankj.utilcode.util.`as`
import com.cytavel.common.privacy.PrivacyContentProvider

class PrivacyPreferences {

    companion object {
        fun getPrivacyContent(context: Context?): String {
            return if (`as`.a().b(
                    "hzk_sp_privacy",
                    "none"
                ) == "hasPrivacy"
            ) {
                PrivacyContentProvider.getContent()
            } else ""
        }
    }
}
