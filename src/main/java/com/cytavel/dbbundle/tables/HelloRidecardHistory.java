package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A ride-card record cached by time (the hello_ridecard_history table).
 */
public class HelloRidecardHistory extends HistoryRecord {
}
