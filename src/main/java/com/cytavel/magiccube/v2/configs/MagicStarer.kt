/*
 * Holds app-wide settings collected by its Builder: location, click, user and navigation handlers,
 * an enabled flag, and custom component classes keyed by name. The Builder's with* methods return
 * the Builder itself so calls can be chained. build fills in a DefaultUserManager when none was
 * set, then constructs the instance from the Builder's fields.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.customer.IComponent

class MagicStarer private constructor(context: Context, builder: Builder) {
    val context = context
    var locationManager = builder.locationManager
    var clickHandler = builder.globalClickHandler
    var userManager = builder.userManager
    var router = builder.router
    /**
     * Keeps the Builder's own map rather than a copy, so classes registered on the same Builder
     * after build also appear here.
     */
    val components: Map<String, Class<out IComponent<View>>> = builder.components
    var enabled = builder.enabled

    class Builder {

        var locationManager: LocationManager2? = null
        var globalClickHandler: ClickHandler? = null
        var userManager: UserManager2? = null
        var router: Navigator2? = null
        var enabled: Boolean = false
        val components: HashMap<String, Class<out IComponent<View>>> by lazy { HashMap<String, Class<out IComponent<View>>>() }

        fun withLocationManager(locationManager: LocationManager2) = apply {
            this.locationManager = locationManager
        }

        fun withGlobalClickHandler(clickHandler: ClickHandler) = apply {
            this.globalClickHandler = clickHandler
        }

        fun withUserManager(userManager: UserManager2) = apply {
            this.userManager = userManager
        }

        fun withRouter(router: Navigator2) = apply {
            this.router = router
        }

        fun withEnabled(enabled: Boolean) = apply {
            this.enabled = enabled
        }

        fun registerComponent(key: String, component: Class<out IComponent<out View>>): Builder {
            // Registering a second class under an existing key throws instead of replacing the
            // first one.
            if (components.containsKey(key)) {
                throw RuntimeException("自定义组件 $key 已经存在!，请仔细检查代码！")
            }
            components[key] = component as Class<out IComponent<View>>
            return this
        }

        fun build(context: Context): MagicStarer {
            if (userManager == null) {
                userManager = DefaultUserManager()
            }
            // Only the application context is stored, never the context object passed in.
            return MagicStarer(context.applicationContext, this)
        }
    }
}
