/*
 * Inflates the login header layout and picks the slogan image from a flag saved in shared
 * preferences, plus optional drawables from the user config. It then loads a background drawable
 * for the container from an address, asynchronously. The config is read once, in init. A null
 * config leaves the bundled slogan images in place and uses the fixed fallback address.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.publicbundle.preference.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.utils.UserConfigProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_widget_login_header_bg, this)
        // The config may be null, so every use below goes through a safe call.
        val userConfig = UserConfigProvider.provider.getConfig()

        val userLoginBlueBgLl = findViewById<LinearLayout>(R.id.user_ll_login_reg_container)
        // In each branch a bundled resource is set first. It is then replaced by the config
        // drawable when both the config and that image are non-null.
        val isAppNotFirstLogin = SharedPrefsHelper.prefs(context, "sp_hello_bike_app").getBoolean("is_app_not_first_login")
        if (isAppNotFirstLogin) {
            findViewById<ImageView>(R.id.user_ll_login_reg_slogan)?.setImageResource(R.mipmap.user_hicar_welcome_logo)
            userConfig?.headFirstLoginSloganImage?.let {
                findViewById<ImageView>(R.id.user_ll_login_reg_slogan)?.setImageDrawable(it)
            }
        } else {
            findViewById<ImageView>(R.id.user_ll_login_reg_slogan)?.setImageResource(R.drawable.user_shape_login_slogan_icon)
            userConfig?.headWelcomeSloganImage?.let {
                findViewById<ImageView>(R.id.user_ll_login_reg_slogan)?.setImageDrawable(it)
            }
        }

        // An empty or null headBgImage, including one from a null config, falls back to the fixed
        // address.
        val userLoginBlueBgUrl =
            if (TextUtils.isEmpty(userConfig?.headBgImage)) "https://resource.cdn.example/user_bg_login_header.png" else userConfig?.headBgImage

        // load the background image off the main thread, then apply it on the main thread
        CoroutineScopeHolder().launch {
            // loadDrawable runs inside h(). Its result is captured before the switch to d(), so
            // the container is touched only inside that inner context.
            withContext(Dispatchers.h()) {
                val drawable = ImageLoader2.loadDrawable(
                    ImageRequest
                        .fromUrl(userLoginBlueBgUrl),
                    context
                )
                withContext(Dispatchers.d()) {
                    try {
                        // A null result leaves the background from the layout unchanged.
                        drawable?.let {
                            userLoginBlueBgLl.background = it
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        }
    }
}
