package com.cytavel.imbundle.db

import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

/**
 * The IM database "imdb" (version 8) and the migrations that added columns to its two tables, one
 * version each (imGeneratedDatabaseHolder registers them).
 */
class ImDatabase {
    companion object {
        const val NAME = "imdb"
        const val VERSION = 8

        class MessageReadReceiptMigration(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "readReceipt")
            }
        }

        class ConversationReadReceiptMigration(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "readReceipt")
            }
        }

        class ConversationMessageTypeMigration(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "messageType")
            }
        }

        class ConversationOrderGuidMigration(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.TEXT, "passengerOrderGuid")
                addColumn(SQLiteType.TEXT, "driverOrderGuid")
            }
        }

        class MessageOrderGuidMigration(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.TEXT, "passengerOrderGuid")
                addColumn(SQLiteType.TEXT, "driverOrderGuid")
            }
        }

        class MessageQuickMsgTypeMigration(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "quickMsgType")
            }
        }

        class ConversationLastMsgMigration(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "lastMsgId")
                addColumn(SQLiteType.INTEGER, "lastMsgLocalState")
            }
        }
    }
}
