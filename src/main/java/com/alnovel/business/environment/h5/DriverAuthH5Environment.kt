/*
 * Gives the base H5 environment a fixed base address for the driver-auth web pages, whatever
 * envTag is passed.
 */
package com.alnovel.business.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment

class DriverAuthH5Environment(envTag: String) : AbstractBaseH5Environment("com.cytavel.driverauth_library", envTag) {
    override fun getBaseUrl(): String {
        return "https://m.carpool.example/AppCarpoolHitchH5/"
    }
}
