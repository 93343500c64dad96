package com.cytavel.dbbundle.electrichistory;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * An electric-bike ride record cached by time (the electric_ride_history_new table).
 */
public class ElectricRideHistory extends HistoryRecord {
}
