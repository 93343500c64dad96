/*
 * Holds the shared announcement configuration; initConfiguration must run before configuration is
 * read, or lateinit access throws.
 */
package com.cytavel.library.announcement

import android.content.Context

object AnnouncementConfig {

    lateinit var configuration: AnnouncementConfiguration

    fun initConfiguration(context: Context, configuration: AnnouncementConfiguration) {
        this.configuration = configuration
    }
}
