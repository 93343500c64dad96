/*
 * Defines an on-disk DBFlow database named "dns" at schema version 1. It holds one table, "dns",
 * whose DnsRecord rows are read and written through DnsRecordAdapter. The constructor also
 * registers this definition with the shared DatabaseHolder.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.httpdns.dbflow.DnsRecord;
import com.cytavel.httpdns.dbflow.DnsRecordAdapter;
import com.cytavel.httpdns.dbflow.HttpDnsDatabase;

public final class DnsDataBasedns_Database extends DatabaseDefinition {

  public DnsDataBasedns_Database(DatabaseHolder holder) {
    super();
    // The holder maps DnsRecord to this definition, while the three maps filled next tell this
    // definition its table name and row adapter.
    holder.putDatabaseForTable(DnsRecord.class, this);
    models.add(DnsRecord.class);
    modelTableNames.put("dns", DnsRecord.class);
    modelAdapters.put(DnsRecord.class, new DnsRecordAdapter(holder, this));
  }

  @Override
  public final Class<HttpDnsDatabase> getAssociatedDatabaseClassFile() {
    return HttpDnsDatabase.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // No migrationMap entries exist, so an upgrade to a higher number would need its migrations
    // registered in the constructor.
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
    return "dns";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }
}
