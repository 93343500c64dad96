package com.cytavel.dbbundle.model.bus;

import com.cytavel.dbbundle.model.HistoryRecordTableAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Maps BusSearchHis to `bus_search_his`, keyed by time.
 */
public final class BusSearchHisAdapter extends HistoryRecordTableAdapter<BusSearchHis> {

    public BusSearchHisAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition, BusSearchHis.class, "bus_search_his");
    }

    @Override
    public final BusSearchHis newInstance() {
        return new BusSearchHis();
    }
}
