package com.raizlabs.android.dbflow.config;

/**
 * The IM module's database holder, which ImManager adds to FlowManager: the "imdb" database.
 */
public final class imGeneratedDatabaseHolder extends DatabaseHolder {

  public imGeneratedDatabaseHolder() {
    new ImDatabaseimdb_Database(this);
  }
}
