package com.cytavel.dbbundle.model.ride;

import com.cytavel.dbbundle.model.HistoryRecordTableAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Maps RideHistoryNew to `ride_history_new`, keyed by time.
 */
public final class RideHistoryNewAdapter extends HistoryRecordTableAdapter<RideHistoryNew> {

    public RideHistoryNewAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition, RideHistoryNew.class, "ride_history_new");
    }

    @Override
    public final RideHistoryNew newInstance() {
        return new RideHistoryNew();
    }
}
