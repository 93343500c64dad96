/*
 * Defines the on-disk database "imdb" at version 8 with two tables: "im_conversation" for
 * ImConversation and "im_message" for ImMessage. Both classes are mapped to this definition in the
 * shared holder. The constructor registers one migration for each of versions 2 through 8 in
 * migrationMap. When an existing database is upgraded, DBFlow uses these to alter the tables one
 * version at a time.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.imbundle.db.ImDatabase;
import com.cytavel.imbundle.db.table.ImConversation;
import com.cytavel.imbundle.db.table.ImConversationAdapter;
import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.imbundle.db.table.ImMessageAdapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;

public final class ImDatabaseimdb_Database extends DatabaseDefinition {

  public ImDatabaseimdb_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(ImConversation.class, this);
    holder.putDatabaseForTable(ImMessage.class, this);
    // Each version key needs its own list put in before get(n).add is called; without the put, get
    // would return null. Upgrading from 5 to 8, for example, applies the lists under 6, 7 and 8.
    migrationMap.put(2, new ArrayList<Migration>());
    migrationMap.get(2).add(new ImDatabase.Companion.MessageReadReceiptMigration(ImMessage.class));
    migrationMap.put(3, new ArrayList<Migration>());
    migrationMap.get(3).add(new ImDatabase.Companion.ConversationReadReceiptMigration(ImConversation.class));
    migrationMap.put(4, new ArrayList<Migration>());
    migrationMap.get(4).add(new ImDatabase.Companion.ConversationMessageTypeMigration(ImConversation.class));
    migrationMap.put(5, new ArrayList<Migration>());
    migrationMap.get(5).add(new ImDatabase.Companion.ConversationOrderGuidMigration(ImConversation.class));
    migrationMap.put(6, new ArrayList<Migration>());
    migrationMap.get(6).add(new ImDatabase.Companion.MessageOrderGuidMigration(ImMessage.class));
    migrationMap.put(7, new ArrayList<Migration>());
    migrationMap.get(7).add(new ImDatabase.Companion.MessageQuickMsgTypeMigration(ImMessage.class));
    migrationMap.put(8, new ArrayList<Migration>());
    migrationMap.get(8).add(new ImDatabase.Companion.ConversationLastMsgMigration(ImConversation.class));

    // The model list, the table-name map and the adapter map are filled per class in the same
    // order. This ties each table name to exactly one row adapter.
    models.add(ImConversation.class);
    modelTableNames.put("im_conversation", ImConversation.class);
    modelAdapters.put(ImConversation.class, new ImConversationAdapter(holder, this));
    models.add(ImMessage.class);
    modelTableNames.put("im_message", ImMessage.class);
    modelAdapters.put(ImMessage.class, new ImMessageAdapter(holder, this));
  }

  @Override
  public final Class<ImDatabase> getAssociatedDatabaseClassFile() {
    return ImDatabase.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Must stay equal to the highest migration key, 8. A new schema change gets version 9 here
    // plus a list under key 9.
    return 8;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "imdb";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }
}
