package com.cytavel.dbbundle.model.bus;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A bus search record cached by time (the bus_search_his table).
 */
public class BusSearchHis extends HistoryRecord {
}
