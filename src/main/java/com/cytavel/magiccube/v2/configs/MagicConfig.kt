/*
 * Collects app-wide settings through a chained Builder: location, click handling, user, routing, a
 * debug flag and a registry of custom view component classes keyed by string. build() fills in a
 * DefaultUserManager when none was set, so userManager is non-null right after building. The
 * resulting MagicConfig keeps its handlers as vars, so they can still be reassigned later.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.component.ViewComponent

class MagicConfig private constructor(
        val context: Context,
        builder: MagicConfig.Builder
) {
    var locationManager: LocationManager2? = builder.locationManager
    var clickHandler: ClickHandler? = builder.clickHandler
    var userManager: UserManager2? = builder.userManager
    var router: Navigator2? = builder.router
    /**
     * This is the same map object as the builder's, not a copy, so addComponent calls on that
     * builder after build() still show up here.
     */
    val components: Map<String, Class<out ViewComponent<View>>> = builder.components
    var debug: Boolean = builder.debug

    class Builder {
        var locationManager: LocationManager2? = null
        var clickHandler: ClickHandler? = null
        var userManager: UserManager2? = null
        var router: Navigator2? = null
        var debug = false
        val components: HashMap<String, Class<out ViewComponent<View>>> by lazy { hashMapOf<String, Class<out ViewComponent<View>>>() }

        fun addComponent(key: String, component: Class<out ViewComponent<out View>>): Builder {
            // Registering a key twice throws a RuntimeException instead of replacing the earlier
            // class.
            if (components.containsKey(key)) {
                throw RuntimeException("自定义组件 $key 已经存在!，请仔细检查代码！")
            }
            @Suppress("UNCHECKED_CAST")
            this.components[key] = component as Class<out ViewComponent<View>>
            return this
        }

        fun build(context: Context): MagicConfig {
            if (userManager == null) {
                userManager = DefaultUserManager()
            }

            // Stores context.applicationContext rather than the passed context, so an Activity
            // given here is not the one kept.
            return MagicConfig(context.applicationContext, this)
        }

        fun withClickHandler(clickHandler: ClickHandler): Builder {
            this.clickHandler = clickHandler
            return this
        }

        fun withLocationManager(locationManager: LocationManager2): Builder {
            this.locationManager = locationManager
            return this
        }

        fun withRouter(router: Navigator2): Builder {
            this.router = router
            return this
        }

        fun withUserManager(userManager: UserManager2): Builder {
            this.userManager = userManager
            return this
        }

        fun withDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }
    }
}
