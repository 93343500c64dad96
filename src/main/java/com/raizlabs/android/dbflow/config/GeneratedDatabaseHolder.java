package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The app's database holder that FlowManager.init loads: the Date converter the table adapters
 * ask for, and the "mainNew" database with its tables.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    typeConverters.put(Date.class, new DateConverter());
    new MainNewDatabasemainNew_Database(this);
  }
}
