/*
 * Collects popup display settings and optional callbacks through a chained Builder, then hands
 * them over as one LoaderParams. Each Builder setter returns the Builder so calls can chain, and
 * build() passes the Builder to the private constructor, whose init block copies every field
 * across. WKDialog reads gravity, dim amount and cancelability from the result, while
 * InsertClickHandler forwards events to whichever listeners are non-null.
 */
package com.cytavel.magiccube.loader

import android.view.Gravity
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.ScrollListener

class LoaderParams private constructor(builder: Builder){

    class Builder {
        var extras: HashMap<String, Any>? = null
        var tag: String? = null
        /**
         * These defaults apply when the matching with-call is skipped: half dim, bottom and
         * horizontally centered, and closable by an outside touch.
         */
        var dimAmount = 0.5f
        var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        var isCancelable = true
        var cubeClickListener: CubeClickListener? = null
        var reportListener: CubeReportListener? = null
        var adapterListener: ScrollListener? = null
        var callNativeListener: NativeCallListener? = null

        fun withExtras(extras: HashMap<String, Any>?): Builder {
            this.extras = extras
            return this
        }

        fun withTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        fun withDimAmount(dimAmount: Float): Builder {
            // Clamped to the range 0..1, so 1.7 becomes 1f and -0.2 becomes 0f; assigning the
            // public field directly skips this clamp.
            this.dimAmount = minOf(1f, maxOf(0f, dimAmount))
            return this
        }

        fun withGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        fun withCubeClickListener(listener: CubeClickListener): Builder {
            cubeClickListener = listener
            return this
        }

        fun withReportListener(listener: CubeReportListener): Builder {
            reportListener = listener
            return this
        }

        fun withAdapterListener(listener: ScrollListener): Builder {
            adapterListener = listener
            return this
        }

        fun withCallNativeListener(listener: NativeCallListener): Builder {
            callNativeListener = listener
            return this
        }

        fun build(): LoaderParams {
            return LoaderParams(this)
        }
    }

    /**
     * These initial values are always overwritten by init, and extras holds the same map instance
     * given to the Builder, so later edits to that map show here.
     */
    var extras: HashMap<String, Any>? = null
    var tag: String? = null
    var dimAmount = 0.5f
    var gravity = 0
    var isCancelable = false
    var cubeClickListener: CubeClickListener? = null
    var reportListener: CubeReportListener? = null
    var adapterListener: ScrollListener? = null
    var callNativeListener: NativeCallListener? = null

    init {
        extras = builder.extras
        tag = builder.tag
        dimAmount = builder.dimAmount
        gravity = builder.gravity
        isCancelable = builder.isCancelable
        cubeClickListener = builder.cubeClickListener
        reportListener = builder.reportListener
        adapterListener = builder.adapterListener
        callNativeListener = builder.callNativeListener
    }
}
