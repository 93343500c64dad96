package com.cytavel.middle.securitycenter.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The recording fragments' store (table audio_record, the columns of AudioRecordEntity). Room's
 * processor does not run, so AudioRecordDao is answered here with plain parameterised SQL.
 */
class AudioRecordDatabase private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DB_NAME, null, 1) {

    companion object provider {
        private const val DB_NAME = "sc_audio_record.db"
        private const val TABLE = "audio_record"

        @Volatile
        private var instance: AudioRecordDatabase? = null

        /** One store for the application (a new application, as each test starts one, gets its own). */
        fun getInstance(context: Context): AudioRecordDatabase = synchronized(this) {
            instance?.takeIf { it.appContext === context.applicationContext }
                ?: AudioRecordDatabase(context.applicationContext).also { instance = it }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "userId TEXT NOT NULL, orderId TEXT NOT NULL, orderStatus INTEGER NOT NULL, roleType INTEGER NOT NULL, " +
                "recordStartTime INTEGER NOT NULL, splitStartTime INTEGER NOT NULL, duration INTEGER NOT NULL, " +
                "fragmentIndex INTEGER NOT NULL, path TEXT NOT NULL, ossPath TEXT, ossResult TEXT, status INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    private val dao = object : AudioRecordDao {
        override fun update(record: AudioRecordEntity) {
            writableDatabase.update(TABLE, values(record), "id = ?", arrayOf(record.id.toString()))
        }

        override fun insert(record: AudioRecordEntity): Long =
            writableDatabase.insert(TABLE, null, values(record).apply { if (record.id == 0L) remove("id") })
                .also { if (it > 0) record.id = it }

        override fun insertAll(list: List<AudioRecordEntity>) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                list.forEach { insert(it) }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override fun findByUserAndStatus(userId: String, status: Int): List<AudioRecordEntity> =
            query("userId = ? AND status = ?", arrayOf(userId, status.toString()))

        override fun findByFilePath(filePath: String): List<AudioRecordEntity> = query("path = ?", arrayOf(filePath))

        override fun deleteByFilePath(filePath: String) {
            writableDatabase.delete(TABLE, "path = ?", arrayOf(filePath))
        }

        override fun clear() {
            writableDatabase.delete(TABLE, null, null)
        }
    }

    fun audioRecordDao(): AudioRecordDao = dao

    private fun values(record: AudioRecordEntity) = ContentValues().apply {
        put("id", record.id)
        put("userId", record.userId)
        put("orderId", record.orderId)
        put("orderStatus", record.orderStatus)
        put("roleType", record.roleType)
        put("recordStartTime", record.recordStartTime)
        put("splitStartTime", record.splitStartTime)
        put("duration", record.duration)
        put("fragmentIndex", record.fragmentIndex)
        put("path", record.path)
        put("ossPath", record.ossPath)
        put("ossResult", record.ossResult)
        put("status", record.status)
    }

    private fun query(selection: String, args: Array<String>): List<AudioRecordEntity> =
        readableDatabase.query(TABLE, null, selection, args, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) entity(c) else null }.toList()
        }

    private fun entity(c: Cursor) = AudioRecordEntity(
        id = c.getLong(c.getColumnIndexOrThrow("id")),
        userId = c.getString(c.getColumnIndexOrThrow("userId")),
        orderId = c.getString(c.getColumnIndexOrThrow("orderId")),
        orderStatus = c.getInt(c.getColumnIndexOrThrow("orderStatus")),
        roleType = c.getInt(c.getColumnIndexOrThrow("roleType")),
        recordStartTime = c.getLong(c.getColumnIndexOrThrow("recordStartTime")),
        splitStartTime = c.getLong(c.getColumnIndexOrThrow("splitStartTime")),
        duration = c.getLong(c.getColumnIndexOrThrow("duration")),
        fragmentIndex = c.getInt(c.getColumnIndexOrThrow("fragmentIndex")),
        path = c.getString(c.getColumnIndexOrThrow("path")),
        ossPath = c.getString(c.getColumnIndexOrThrow("ossPath")),
        ossResult = c.getString(c.getColumnIndexOrThrow("ossResult")),
        status = c.getInt(c.getColumnIndexOrThrow("status"))
    )
}
