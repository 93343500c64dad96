/*
 * Wraps the audio record DAO in suspend functions that each move the database work onto the IO
 * dispatcher, so callers on the main thread never block on it. When dao is null, every call does
 * nothing and returns an empty list, null or Unit.
 */
package com.cytavel.middle.securitycenter.db

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.account.AccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * 声音记录仓库
 *
 */
object AudioRecordRepository : CoroutineScope {
    /**
     * Built when the object is first used, from the application context; because it is a nullable
     * var, setting it to null turns each call below into a no-op.
     */
    var dao: AudioRecordDao? = AudioRecordDatabase.provider
        .getInstance(Utils.getApp())
        .audioRecordDao()

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scopeContext = Dispatchers.Main.plus(SupervisorJob())
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    suspend fun loadByStatus(status: Int): List<AudioRecordEntity> = ioSuspend {
        dao?.let { itDao ->
            val userId = AccountManager.getInstance().getUserInfo()?.getUserId().orEmpty()
            if (TextUtils.isEmpty(userId))
                emptyList()
            else
                itDao.findByUserAndStatus(userId, status)
        } ?: emptyList()
    }

    suspend fun insert(entity: AudioRecordEntity): Unit = ioSuspend {
        dao?.insert(entity)
    }

    suspend fun insertAll(list: List<AudioRecordEntity>): Unit = ioSuspend {
        dao?.insertAll(list)
    }

    suspend fun findFirstByFilePath(filePath: String) = ioSuspend {
        // Several rows may share a path, so only the first match is returned, or null if there is
        // none.
        dao?.findByFilePath(filePath)?.firstOrNull()
    }

    suspend fun update(entity: AudioRecordEntity): Unit = ioSuspend {
        dao?.update(entity)
    }

    suspend fun deleteByFilePath(filePath: String): Unit = ioSuspend {
        dao?.deleteByFilePath(filePath)
    }

    // Runs the block in a coroutine on the worker dispatcher and suspends until it hands back its result
    private suspend inline fun <T> ioSuspend(crossinline block: () -> T): T =
        withContext(Dispatchers.IO) {
            block()
        }
}
