// Stand-in for anko-commons (org.jetbrains.anko) Intents.kt: makeCall places a call to the number.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.makeCall(number: String): Boolean {
    return try {
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
