package com.cytavel.atlas.application.task

import com.cytavel.dbbundle.DbHelper
import com.cytavel.startup.task.Task

/**
 * Opens the app's local databases (dbbundle) before anything reads them.
 */
class DatabaseTask(private val envTag: String) : Task() {

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        DbHelper.init(mContext)
    }
}
