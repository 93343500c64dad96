/*
 * A card for the energy feature in its opened state. init inflates the layout and sets the active
 * background. displayActive then fills in the title and points and installs a click handler. When
 * clicked, the handler passes through requireLogin, records a click event and routes to targetUrl.
 * Every displayActive call replaces the previous listener and sends one more exposure event.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.ubt.trackPlatformClick
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

class MeMayiEnergyActiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private fun trackExpose() {
        "app_myAccount".trackPlatformExposeEvent("platform_ant_forest_detail","platform_ant_forest_detail")
    }

    init {
        View.inflate(context, R.layout.ub_me_mayi_energy_view_active, this)
        setBackgroundResource(R.drawable.ub_shape_me_energy_bg_active)
    }

    fun displayActive(energy: MeMayiEnegyInfo?) {
        findViewById<TextView>(R.id.tv_title).text =
            ViewUtils2.getString(this, R.string.ub_me_mayi_energy)
        // If energy or its points is null, the card shows "0". An empty string is shown as it is.
        findViewById<TextView>(R.id.tv_points).text =
            energy?.points ?: "0"
        setOnClickListener {
            // The click does nothing when energy or targetUrl is null. Tracking and routing run
            // only inside the requireLogin callback.
            energy?.targetUrl?.let { targetUrl ->
                requireLogin(context) {
                    "app_myAccount".trackPlatformClick("platform_ant_forest_detail")
                    UrlRouter.from(context).setUrl(targetUrl).start()
                }
            }
        }
        // The exposure event is sent on each call. MeMayiEnergyNotOpenView, by contrast, returns
        // early on repeat calls.
        trackExpose()
    }
}
