package com.cytavel.dbbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.dbbundle.tables.CreditHistory;
import com.cytavel.dbbundle.tables.LoginAccount;
import com.cytavel.dbbundle.tables.LoginAccountProperties;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainNewDatabaseTest {

    /** DatabaseTask (DbHelper.init) opens mainNew at start; its tables take rows through their adapters. */
    @Test
    public void startCreatesTheTablesAndRowsRoundTrip() {
        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(LoginAccount.class);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN"
                + " ('login_account','login_info','search_his','credit_history','hitch_location_report','misc')", null)) {
            assertEquals(6, c.getCount());
        }
        LoginAccount account = new LoginAccount();
        account.setAccount("13800000000");
        account.setDate(new Date(1700000000000L));
        assertTrue(account.save());
        account.setDate(new Date(1700000001000L));
        assertTrue(account.save()); // same key: updated, not inserted twice
        List<LoginAccount> rows = new Select().from(LoginAccount.class)
                .where(LoginAccountProperties.ACCOUNT.eq("13800000000")).queryList();
        assertEquals(1, rows.size());
        assertEquals(1700000001000L, rows.get(0).getDate().getTime());

        CreditHistory history = new CreditHistory();
        history.setTime(5L);
        history.setData("{\"score\":1}");
        assertTrue(history.save());
        assertTrue(history.exists());
        assertTrue(history.delete());
        assertFalse(history.exists());
    }

    /** A version-7 database is upgraded through keys 8, 9 and 12: login_info gains ticket and userNewId. */
    @Test
    public void upgradeRunsTheMigrationsAboveTheStoredVersion() {
        FlowManager.destroy();
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DbMigrations.DB_NAME + ".db");
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `login_info`(`userid` TEXT,`token` TEXT,`key` TEXT, PRIMARY KEY(`userid`))");
        old.execSQL("CREATE TABLE `search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,"
                + "`lat` REAL,`lng` REAL,`userId` TEXT,`adCode` TEXT,`cityCode` TEXT,`cityName` TEXT,`poiId` TEXT,`time` INTEGER)");
        ContentValues v = new ContentValues();
        v.put("userid", "u1");
        v.put("token", "t1");
        old.insert("login_info", null, v);
        old.setVersion(7);
        old.close();

        DbHelper.init(RuntimeEnvironment.getApplication());

        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(LoginInfo2.class);
        assertEquals(12, db.getDatabase().getVersion());
        try (Cursor c = db.rawQuery("SELECT `userid`,`ticket`,`userNewId` FROM `login_info`", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("u1", c.getString(0));
            assertTrue(c.isNull(1));
        }
        try (Cursor c = db.rawQuery("SELECT `type`,`adName`,`distance` FROM `search_his`", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
