/*
 * Keeps offline H5 config rows, keyed by URL, in a database table and mirrors the rows not marked
 * deleted in an in-memory map. preload rebuilds the map from the table, and query reads the map
 * first, falls back to the table and caches any hit. saveOrUpdate parses a JSON payload and
 * upserts each entry by URL inside one savepoint. cleanup empties the table, and queryAll returns
 * every row. The suspend methods do their database work on Dispatchers.IO, while query runs on the
 * caller's thread.
 */
package com.cytavel.bifrost.db

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class H5OfflineConfigDao(context: Context) {
    private var dbOpenHelper: H5OfflineDBOpenHelper = H5OfflineDBOpenHelper(context)

    /**
     * Map from url to model, filled by preload and by query hits and read by query before any
     * database access.
     */
    private val cache: MutableMap<String, H5OfflineConfigModel> = mutableMapOf<String, H5OfflineConfigModel>()

    suspend fun preload() {
        withContext(Dispatchers.IO) {
            // Clearing first means rows deleted or flagged since the last preload do not stay in
            // the map.
            cache.clear()
            val list: MutableList<H5OfflineConfigModel> =
                dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryBuilder()
                    .where().eq("isDeleted", false).query()
            for (item in list) {
                // Each cached value is a fresh model holding only the five copied fields, not the
                // row object returned by the query.
                cache.put(item.url, H5OfflineConfigModel().also {
                    it.appId = item.appId
                    it.path = item.path
                    it.url = item.url
                    it.isDeleted = item.isDeleted
                    it.isOnline = item.isOnline
                })
            }
        }
    }

    fun query(url: String?): H5OfflineConfigModel? {
        // A url present as a key returns its cached value without touching the database; a miss
        // that the table also lacks, or an exception below, yields null.
        if (cache.containsKey(url)) {
            return cache[url]
        }
        var result: H5OfflineConfigModel? = null
        try {
            // Rows flagged isDeleted are filtered out, so a deleted config behaves like an absent
            // one.
            result = dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryBuilder().where()
                .eq("url", url).and().eq("isDeleted", false).queryForFirst()
            if (result != null) {
                cache.put(result.url, result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    suspend fun queryAll(): MutableList<H5OfflineConfigModel>? {
        return withContext(Dispatchers.IO) {
            var mDB: MutableList<H5OfflineConfigModel>? = null
            try {
                // Deleted rows are returned too; on a failure the error is printed and null is
                // returned instead of a list.
                mDB = dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryForAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mDB
        }
    }


    private fun parseJson(urlConfigs: String?): MutableList<H5OfflineConfigModel>? {
        // Null or empty input, or a payload without a configs array, gives null, which
        // saveOrUpdate treats as nothing to save.
        if (TextUtils.isEmpty(urlConfigs)) {
            return null
        }
        val result: MutableList<H5OfflineConfigModel> = mutableListOf<H5OfflineConfigModel>()
        try {
            val configs = JSONObject(urlConfigs).optJSONArray("configs") ?: return null
            val count = configs.length()

            if (count > 0) {
                for (i in 0 until count) {
                    // Entries that are not JSON objects are skipped, and missing keys come back as
                    // an empty string or false, so {"configs":[{"url":"a"},5]} yields one model
                    // with url a, empty appId and path, and both flags false.
                    val item = configs.optJSONObject(i)

                    if (item != null) {
                        val url = item.optString("url")
                        val appId = item.optString("appId")
                        val path = item.optString("path")
                        val isDeleted = item.optBoolean("isDeleted")
                        val isOnline = item.optBoolean("isOnline")
                        val model: H5OfflineConfigModel = H5OfflineConfigModel()
                        model.url = url
                        model.appId = appId
                        model.path = path
                        model.isDeleted = isDeleted
                        model.isOnline = isOnline
                        result.add(model)
                    }
                }
            }
        } catch (e: Exception) {
            // A parse error is only printed, so the list built so far is still returned, and it is
            // empty if the outer object fails to parse.
            e.printStackTrace()
        }
        return result
    }

    suspend fun cleanup() {
        withContext(Dispatchers.IO) {
            // Deletes every row of the table, whatever its isDeleted flag.
            dbOpenHelper.getDao(H5OfflineConfigModel::class.java).deleteBuilder().delete()
        }
    }

    suspend fun saveOrUpdate(urlConfigs: String?) {
        withContext(Dispatchers.IO) {
            val list: MutableList<H5OfflineConfigModel>? = parseJson(urlConfigs)
            if (list == null) {
                return@withContext
            }
            try {
                val urlDao = dbOpenHelper.getDao(H5OfflineConfigModel::class.java)
                val connection = urlDao.startThreadConnection()
                // All creates and updates share this savepoint, so a failure on any entry rolls
                // back the whole batch.
                val savePoint = connection.setSavePoint(null)
                try {

                for (model in list) {
                    // The lookup ignores isDeleted, so a row flagged deleted is updated in place
                    // rather than duplicated.
                    val dbItem: H5OfflineConfigModel? = urlDao.queryBuilder()
                        .where().eq("url",  model.url)
                        .queryForFirst()

                    if (dbItem == null) {
                        urlDao.create(H5OfflineConfigModel().also {
                            it.url = model.url
                            it.appId = model.appId
                            it.path = model.path
                            it.isDeleted = model.isDeleted
                            it.isOnline = model.isOnline
                        })
                    } else {
                        dbItem.apply {
                            appId = model.appId
                            path = model.path
                            isDeleted = model.isDeleted
                            isOnline = model.isOnline
                        }
                        urlDao.update(dbItem)
                    }
                }
                connection.commit(savePoint)
                } catch (e: Exception) {
                    connection.rollback(savePoint)
                    // Rethrowing hands the error to the outer catch, which prints it, so
                    // saveOrUpdate itself does not throw it.
                    throw e
                } finally {
                    // Runs on both the commit and the rollback path, so the thread connection is
                    // released either way.
                    urlDao.endThreadConnection(connection)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
