/*
 * Resumes a waiting coroutine with a Lottie load failure; the done flag, shared with
 * LottieResultResumer, lets only the first callback resume it, as resuming twice throws.
 */
package com.cytavel.magiccube.utils

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LottieErrorResumer<T>(
    val done: Ref.BooleanRef,
    val cont: CancellableContinuation<LottieComposition?>
) : LottieListener<Throwable> {

    override fun onResult(t: Throwable) {
        if (!done.element && cont.isActive) {
            cont.resumeWithException(t)
            done.element = true
        }
    }
}
