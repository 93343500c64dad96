package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.component.cache.db.converter.ContentModelConverter;
import com.cytavel.component.cache.db.converter.DateConverter2;
import com.cytavel.component.cache.db.entity.CacheModel;
import com.cytavel.component.cache.db.entity.ContentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * What Room's compiler makes for CacheDao: its statements, bound through the database's type
 * converters.
 */
public final class CacheDao_Impl implements CacheDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CacheModel> __insertionAdapterOfCacheModel;

    private final ContentModelConverter __contentModelConverter = new ContentModelConverter();

    private final DateConverter2 __dateConverter2 = new DateConverter2();

    private final SharedSQLiteStatement __preparedStmtOfDeleteCache;

    public CacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheModel = new EntityInsertionAdapter<CacheModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cache` (`key`,`content`,`updateTime`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheModel value) {
                stmt.bindString(1, value.getKey());
                stmt.bindString(2, __contentModelConverter.toJson(value.getContent()));
                stmt.bindLong(3, __dateConverter2.dateToMillis(value.getUpdateTime()));
            }
        };
        this.__preparedStmtOfDeleteCache = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM cache WHERE `key` = ?";
            }
        };
    }

    @Override
    public void insertCache(final CacheModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCacheModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteCache(final String key) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCache.acquire();
        _stmt.bindString(1, key);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteCache.release(_stmt);
        }
    }

    @Override
    public CacheModel getCache(final String key) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cache WHERE `key` = ?", 1);
        _statement.bindString(1, key);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final ContentModel _content = __contentModelConverter.fromJson(_cursor.getString(_cursorIndexOfContent));
            final Date _updateTime = __dateConverter2.millisToDate(_cursor.getLong(_cursorIndexOfUpdateTime));
            return new CacheModel(_cursor.getString(_cursorIndexOfKey), _content, _updateTime);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllKeys() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `key` FROM cache", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
