/*
 * Serializable pair of toast push type and description strings, both null until they are set.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageToastPushStyle : Serializable {

    /**
     * toastPushType
     */
    var toastPushType: String? = null

    /**
     * toastPushDesc
     */
    var toastPushDesc: String? = null
}
