package com.cytavel.dbbundle.model.ride;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A bike navigation record cached by time (the bike_navigation_history table).
 */
public class BikeNavigationHistory extends HistoryRecord {
}
