package com.cytavel.abtest.core.settings

/**
 * Set-up of the A/B test client: app name, environment, and who and where the user is.
 */
class AbTestSettings {

    var appName: String? = null
        private set
    var env: String? = null
        private set
    var locationProvider: LocationInfo? = null
        private set
    var userProvider: AbTestUserInfo? = null
        private set

    fun setAppName(appName: String) {
        this.appName = appName
    }

    fun setEnv(env: String) {
        this.env = env
    }

    fun setLocationProvider(provider: LocationInfo) {
        locationProvider = provider
    }

    fun setUserProvider(provider: AbTestUserInfo) {
        userProvider = provider
    }
}
