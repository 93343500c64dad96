/*
 * Tells whether an Intent came from a scheme by reading the boolean extra stored under
 * FROM_SCHEME_KEY.
 */
package com.cytavel.scheme.intent

import android.content.Intent
import com.cytavel.scheme.SchemeKeys

class SchemeIntents {

    companion object {

        /**
         * 判断Intent是否是从Scheme跳转而来
         * @param intent Intent
         * @return 如果包含FROM_SCHEME_KEY标识，返回true
         */
        @JvmStatic
        fun isFromScheme(intent: Intent): Boolean {
            // An absent extra gives false.
            return intent.getBooleanExtra(SchemeKeys.FROM_SCHEME_KEY, false)
        }
    }

}
