package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A times-card record cached by time (the hello_timescard_history table).
 */
public class HelloTimescardHistory extends HistoryRecord {
}
