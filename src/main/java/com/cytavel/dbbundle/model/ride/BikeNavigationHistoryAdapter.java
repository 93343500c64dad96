package com.cytavel.dbbundle.model.ride;

import com.cytavel.dbbundle.model.HistoryRecordTableAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Maps BikeNavigationHistory to `bike_navigation_history`, keyed by time.
 */
public final class BikeNavigationHistoryAdapter extends HistoryRecordTableAdapter<BikeNavigationHistory> {

    public BikeNavigationHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition, BikeNavigationHistory.class, "bike_navigation_history");
    }

    @Override
    public final BikeNavigationHistory newInstance() {
        return new BikeNavigationHistory();
    }
}
