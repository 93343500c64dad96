/*
 * Defines the on-disk database "mainNew" at version 12. It holds nineteen tables covering ride,
 * card, credit, search, login, user, server and misc records. The constructor first maps each
 * model class to this definition in the shared holder. It then registers migrations for six
 * versions and fills the model list, table names and row adapters for every class. The remaining
 * overrides are constants, and the associated class is DbMigrations, the same class whose nested
 * migrations are registered here. Renaming a table string changes which table DBFlow reads and
 * writes for that class.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.dbbundle.DbMigrations;
import com.cytavel.dbbundle.model.MiscRecord;
import com.cytavel.dbbundle.model.MiscRecordAdapter;
import com.cytavel.dbbundle.model.history.HistoryEntry;
import com.cytavel.dbbundle.model.history.HistoryRecordAdapter;
import com.cytavel.dbbundle.model.ride.BikeNavigationHistory;
import com.cytavel.dbbundle.model.ride.BikeNavigationHistoryAdapter;
import com.cytavel.dbbundle.model.ride.RideHistoryNew;
import com.cytavel.dbbundle.model.ride.RideHistoryNewAdapter;
import com.cytavel.dbbundle.model.bus.BusSearchHis;
import com.cytavel.dbbundle.model.bus.BusSearchHisAdapter;
import com.cytavel.dbbundle.electrichistory.ElectricRideHistory;
import com.cytavel.dbbundle.electrichistory.ElectricRideHistoryAdapter;
import com.cytavel.dbbundle.hitchlocation.HitchLocationReport;
import com.cytavel.dbbundle.hitchlocation.HitchLocationReportAdapter;
import com.cytavel.dbbundle.model.server.ServerInfo;
import com.cytavel.dbbundle.model.server.ServerInfoAdapter;
import com.cytavel.dbbundle.columns.RideCardHistory2;
import com.cytavel.dbbundle.columns.SearchHisAdapter;
import com.cytavel.dbbundle.tables.AliRidecardHistory;
import com.cytavel.dbbundle.tables.BadCreditHistory;
import com.cytavel.dbbundle.tables.BadCreditHistoryAdapter;
import com.cytavel.dbbundle.tables.CreditHistory;
import com.cytavel.dbbundle.tables.CreditHistoryAdapter2;
import com.cytavel.dbbundle.tables.HelloRidecardHistory;
import com.cytavel.dbbundle.tables.HelloTimescardHistory;
import com.cytavel.dbbundle.tables.LoginAccount;
import com.cytavel.dbbundle.tables.LoginAccountAdapter;
import com.cytavel.dbbundle.tables.LoginInfo2;
import com.cytavel.dbbundle.tables.LoginInfoAdapter;
import com.cytavel.dbbundle.tables.RedPacketHistory;
import com.cytavel.dbbundle.tables.RedPacketHistoryAdapter;
import com.cytavel.dbbundle.tables.RideCardHistoryAdapter2;
import com.cytavel.dbbundle.tables.RideCardHistoryAdapter3;
import com.cytavel.dbbundle.tables.SearchHistoryInfo;
import com.cytavel.dbbundle.tables.SearchHistoryInfoAdapter;
import com.cytavel.dbbundle.tables.TimesCardHistoryAdapter2;
import com.cytavel.dbbundle.tables.UserInfo2;
import com.cytavel.dbbundle.tables.UserInfoAdapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;

public final class MainNewDatabasemainNew_Database extends DatabaseDefinition {

  public MainNewDatabasemainNew_Database(DatabaseHolder holder) {
    super();
    // All nineteen classes are registered in the holder here; each also gets a model entry, a
    // table name and an adapter below.
    holder.putDatabaseForTable(HitchLocationReport.class, this);
    holder.putDatabaseForTable(RideCardHistory2.class, this);
    holder.putDatabaseForTable(ElectricRideHistory.class, this);
    holder.putDatabaseForTable(HelloRidecardHistory.class, this);
    holder.putDatabaseForTable(BikeNavigationHistory.class, this);
    holder.putDatabaseForTable(HistoryEntry.class, this);
    holder.putDatabaseForTable(CreditHistory.class, this);
    holder.putDatabaseForTable(RedPacketHistory.class, this);
    holder.putDatabaseForTable(HelloTimescardHistory.class, this);
    holder.putDatabaseForTable(LoginAccount.class, this);
    holder.putDatabaseForTable(ServerInfo.class, this);
    holder.putDatabaseForTable(MiscRecord.class, this);
    holder.putDatabaseForTable(AliRidecardHistory.class, this);
    holder.putDatabaseForTable(BusSearchHis.class, this);
    holder.putDatabaseForTable(RideHistoryNew.class, this);
    holder.putDatabaseForTable(BadCreditHistory.class, this);
    holder.putDatabaseForTable(LoginInfo2.class, this);
    holder.putDatabaseForTable(UserInfo2.class, this);
    holder.putDatabaseForTable(SearchHistoryInfo.class, this);
    // Keys are 4, 5, 7, 8, 9 and 12; versions 6, 10 and 11 have no steps. Upgrading from 6 to 12,
    // for example, applies 7 (PoiId), 8 (Ticket), 9 (AdInfo) and 12 (UserNewId) in that order.
    migrationMap.put(4, new ArrayList<Migration>());
    // RideCardHistory2 is altered at versions 4, 5, 7 and 9; LoginInfo2 is altered at 8 and 12.
    // Each fresh list is put in before its get(n).add call.
    migrationMap.get(4).add(new DbMigrations.UserIdMigration(RideCardHistory2.class));
    migrationMap.put(5, new ArrayList<Migration>());
    migrationMap.get(5).add(new DbMigrations.CityNameMigration(RideCardHistory2.class));
    migrationMap.put(7, new ArrayList<Migration>());
    migrationMap.get(7).add(new DbMigrations.PoiIdMigration(RideCardHistory2.class));
    migrationMap.put(8, new ArrayList<Migration>());
    migrationMap.get(8).add(new DbMigrations.TicketMigration(LoginInfo2.class));
    migrationMap.put(9, new ArrayList<Migration>());
    migrationMap.get(9).add(new DbMigrations.AdInfoMigration(RideCardHistory2.class));
    migrationMap.put(12, new ArrayList<Migration>());
    migrationMap.get(12).add(new DbMigrations.UserNewIdMigration(LoginInfo2.class));

    // For each class, three entries are added in the same order: model list, table name, then row
    // adapter.
    models.add(HitchLocationReport.class);
    modelTableNames.put("hitch_location_report", HitchLocationReport.class);
    modelAdapters.put(HitchLocationReport.class, new HitchLocationReportAdapter(holder, this));
    models.add(RideCardHistory2.class);
    // RideCardHistory2 is stored in table "search_his" and uses SearchHisAdapter. It is the table
    // that the migrations above alter.
    modelTableNames.put("search_his", RideCardHistory2.class);
    modelAdapters.put(RideCardHistory2.class, new SearchHisAdapter(holder, this));
    models.add(ElectricRideHistory.class);
    modelTableNames.put("electric_ride_history_new", ElectricRideHistory.class);
    modelAdapters.put(ElectricRideHistory.class, new ElectricRideHistoryAdapter(holder, this));
    models.add(HelloRidecardHistory.class);
    modelTableNames.put("hello_ridecard_history", HelloRidecardHistory.class);
    // Table names and adapter class names do not always match their model names. Here
    // HelloRidecardHistory uses RideCardHistoryAdapter3; the pairing is set only by these lines.
    modelAdapters.put(HelloRidecardHistory.class, new RideCardHistoryAdapter3(holder, this));
    models.add(BikeNavigationHistory.class);
    modelTableNames.put("bike_navigation_history", BikeNavigationHistory.class);
    modelAdapters.put(BikeNavigationHistory.class, new BikeNavigationHistoryAdapter(holder, this));
    models.add(HistoryEntry.class);
    modelTableNames.put("hellobi_history", HistoryEntry.class);
    modelAdapters.put(HistoryEntry.class, new HistoryRecordAdapter(holder, this));
    models.add(CreditHistory.class);
    modelTableNames.put("credit_history", CreditHistory.class);
    // CreditHistory maps to CreditHistoryAdapter2, and HelloTimescardHistory further down maps to
    // TimesCardHistoryAdapter2.
    modelAdapters.put(CreditHistory.class, new CreditHistoryAdapter2(holder, this));
    models.add(RedPacketHistory.class);
    modelTableNames.put("redpacket_history", RedPacketHistory.class);
    modelAdapters.put(RedPacketHistory.class, new RedPacketHistoryAdapter(holder, this));
    models.add(HelloTimescardHistory.class);
    modelTableNames.put("hello_timescard_history", HelloTimescardHistory.class);
    modelAdapters.put(HelloTimescardHistory.class, new TimesCardHistoryAdapter2(holder, this));
    models.add(LoginAccount.class);
    modelTableNames.put("login_account", LoginAccount.class);
    modelAdapters.put(LoginAccount.class, new LoginAccountAdapter(holder, this));
    models.add(ServerInfo.class);
    // The name "server_info" is also used by the hl_environment_manager database. That is a
    // separate definition with its own database name, so the two tables are distinct.
    modelTableNames.put("server_info", ServerInfo.class);
    modelAdapters.put(ServerInfo.class, new ServerInfoAdapter(holder, this));
    models.add(MiscRecord.class);
    modelTableNames.put("misc", MiscRecord.class);
    modelAdapters.put(MiscRecord.class, new MiscRecordAdapter(holder, this));
    models.add(AliRidecardHistory.class);
    modelTableNames.put("ali_ridecard_history", AliRidecardHistory.class);
    // AliRidecardHistory uses RideCardHistoryAdapter2, not the adapter used for
    // HelloRidecardHistory.
    modelAdapters.put(AliRidecardHistory.class, new RideCardHistoryAdapter2(holder, this));
    models.add(BusSearchHis.class);
    modelTableNames.put("bus_search_his", BusSearchHis.class);
    modelAdapters.put(BusSearchHis.class, new BusSearchHisAdapter(holder, this));
    models.add(RideHistoryNew.class);
    modelTableNames.put("ride_history_new", RideHistoryNew.class);
    modelAdapters.put(RideHistoryNew.class, new RideHistoryNewAdapter(holder, this));
    models.add(BadCreditHistory.class);
    modelTableNames.put("bad_credit_history", BadCreditHistory.class);
    modelAdapters.put(BadCreditHistory.class, new BadCreditHistoryAdapter(holder, this));
    models.add(LoginInfo2.class);
    // LoginInfo2 is stored as "login_info" and is the table altered by the version 8 and 12
    // migrations.
    modelTableNames.put("login_info", LoginInfo2.class);
    modelAdapters.put(LoginInfo2.class, new LoginInfoAdapter(holder, this));
    models.add(UserInfo2.class);
    // UserInfo2 is stored under the short table name "uinfo".
    modelTableNames.put("uinfo", UserInfo2.class);
    modelAdapters.put(UserInfo2.class, new UserInfoAdapter(holder, this));
    models.add(SearchHistoryInfo.class);
    modelTableNames.put("search_his_info", SearchHistoryInfo.class);
    modelAdapters.put(SearchHistoryInfo.class, new SearchHistoryInfoAdapter(holder, this));
  }

  @Override
  public final Class<DbMigrations> getAssociatedDatabaseClassFile() {
    return DbMigrations.class;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Matches the highest migration key, 12; a version 13 change needs this number raised and a
    // list under key 13.
    return 12;
  }

  @Override
  public final boolean backupEnabled() {
    // Backup stays off, as in the other definitions.
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    // This name, not the class name, identifies the database, so changing it means the existing
    // tables are not found under the new name.
    return "mainNew";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Foreign key support is off, so no foreign-key constraints are enforced between these tables.
    return false;
  }
}
