package com.cytavel.atlas.application.task

import com.cytavel.dbbundle.DbHelper
import com.cytavel.imbundle.ImManager
import com.cytavel.startup.task.Task

/**
 * Opens the app's local databases (dbbundle's mainNew, then the IM store imdb through ImManager)
 * before anything reads them.
 */
class DatabaseTask(private val envTag: String) : Task() {

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        DbHelper.init(mContext)
        ImManager.setAppContext(mContext)
        ImManager.ensureDatabaseInit()
    }
}
