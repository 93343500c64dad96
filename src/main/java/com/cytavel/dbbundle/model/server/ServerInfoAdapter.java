package com.cytavel.dbbundle.model.server;

import com.cytavel.dbbundle.model.HistoryRecordTableAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Maps ServerInfo to `server_info`, keyed by time.
 */
public final class ServerInfoAdapter extends HistoryRecordTableAdapter<ServerInfo> {

    public ServerInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition, ServerInfo.class, "server_info");
    }

    @Override
    public final ServerInfo newInstance() {
        return new ServerInfo();
    }
}
