/*
 * Resumes a waiting coroutine with a loaded composition; the shared done flag and isActive check
 * stop a later failure callback or cancelled continuation resuming it.
 */
package com.cytavel.magiccube.utils

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LottieResultResumer<T>(
    val done: Ref.BooleanRef,
    val cont: CancellableContinuation<LottieComposition?>
) : LottieListener<LottieComposition> {
    override fun onResult(t: LottieComposition) {
        if (!done.element && cont.isActive) {
            cont.resume(t)
            done.element = true
        }
    }
}
