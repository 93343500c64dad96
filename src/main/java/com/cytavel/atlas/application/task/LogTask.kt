/*
 * Sets up error logging for the build type and starts HelloLogger with the env tag. Non-release
 * builds also append errors to a HiLogger.txt file in the cache directory.
 */
package com.cytavel.atlas.application.task

import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.android.component.logger.core.FileAppender
import com.cytavel.logger.HelloLogger
import com.cytavel.publicbundle.utils.DirectoryUtils
import com.cytavel.startup.task.Task
import java.io.File

class LogTask(private val isRelease: Boolean, private val envTag: String) : Task() {

    override fun run() {
        if (!isRelease) {
            val hiLogger = File(DirectoryUtils.getCacheDir(mContext), "HiLogger.txt")
            val appender = FileAppender(hiLogger.absolutePath)
            appender.setAppend(true)
            ErrorLogger.addAppender(appender)
        }
        // Error logging is on only in non-release builds, the same builds that get the file
        // appender.
        ErrorLogger.setEnabled(!isRelease)
        HelloLogger.initialize(envTag, mContext)
    }
}
