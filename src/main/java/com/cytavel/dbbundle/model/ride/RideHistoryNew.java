package com.cytavel.dbbundle.model.ride;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A ride record cached by time (the ride_history_new table).
 */
public class RideHistoryNew extends HistoryRecord {
}
