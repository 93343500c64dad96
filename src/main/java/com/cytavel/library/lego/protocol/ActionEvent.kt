package com.cytavel.library.lego.protocol

import android.os.Bundle

/**
 * An action a card sends to its page (e.g. "legoCallNative" with the module key, url and data),
 * carried on the page's shared LiveData.
 */
class ActionEvent(val action: String, val bundle: Bundle?) {
    var data: HashMap<String, Any?>? = null
}
