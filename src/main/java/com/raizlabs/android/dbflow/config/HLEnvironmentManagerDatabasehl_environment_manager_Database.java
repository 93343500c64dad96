/*
 * Defines the on-disk database "hl_environment_manager" at version 1 with one table,
 * "server_info", for EnvServerInfo rows. The constructor maps the class to this definition in the
 * shared holder, then records its table name and EnvServerInfoAdapter. The overrides fix its
 * remaining settings: it is file-backed, with backup, consistency checks and foreign keys off.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.android.component.envrionment.storage.local.dbflow.EnvironmentDatabase;
import com.cytavel.android.component.envrionment.storage.local.dbflow.table.EnvServerInfo;
import com.cytavel.android.component.envrionment.storage.local.dbflow.table.EnvServerInfoAdapter;

public final class HLEnvironmentManagerDatabasehl_environment_manager_Database extends DatabaseDefinition {

  public HLEnvironmentManagerDatabasehl_environment_manager_Database(DatabaseHolder holder) {
    super();
    holder.putDatabaseForTable(EnvServerInfo.class, this);
    models.add(EnvServerInfo.class);
    // The mainNew database also has a "server_info" table. Each definition keeps its own name map
    // and database name, so the two tables live in separate databases.
    modelTableNames.put("server_info", EnvServerInfo.class);
    modelAdapters.put(EnvServerInfo.class, new EnvServerInfoAdapter(holder, this));
  }

  @Override
  public final Class<EnvironmentDatabase> getAssociatedDatabaseClassFile() {
    return EnvironmentDatabase.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // The constructor adds no migrationMap entries, so this version has no upgrade steps.
    return 1;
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
    return "hl_environment_manager";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }
}
