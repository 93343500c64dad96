package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

/**
 * The trip review card that holds a review page: the pages submit their answers in its scope
 * (cancelled when the card leaves the window) and report each accepted answer through
 * [afterAnswerCallback] with the chosen index and the question id.
 */
open class PublicReviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val coroutine: CoroutineScope = MainScope()

    var afterAnswerCallback: ((selectIndex: Int, qid: String) -> Unit)? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine.coroutineContext.cancelChildren()
    }
}
