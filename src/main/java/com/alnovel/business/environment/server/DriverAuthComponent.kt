/*
 * Holds the current environment tag and its H5 environment as shared singleton state, starting at
 * "pro".
 */
package com.alnovel.business.environment.server

import com.alnovel.business.environment.h5.DriverAuthH5Environment

object DriverAuthComponent {

    var envTag: String
    var h5Environment  : DriverAuthH5Environment

    init {
        envTag = "pro"
        h5Environment = DriverAuthH5Environment(envTag)
    }

    /**
     * Later getUrl calls through the helper use the new instance.
     */
    fun switchEnvironment(envTag: String){
        this.envTag = envTag
        h5Environment = DriverAuthH5Environment(envTag)
    }
}
